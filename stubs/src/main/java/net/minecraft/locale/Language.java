// Stand-in for Minecraft: Language, the en_us translations of every assets/*/lang file on the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import host.Resources;

public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (String path : Resources.list("assets", "lang/en_us.json")) {
                try (Reader r = new InputStreamReader(Resources.open(path), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new IllegalStateException("Can't read " + path, e);
                }
            }
        }
        return table;
    }

    public static boolean has(String key) { return table().containsKey(key); }

    /** The translation of key with its %s / %1$s arguments filled; the key itself when none is known. */
    public static String format(String key, Object[] args) {
        String pattern = table().get(key);
        if (pattern == null) return key;
        // Only %s and %N$s are matched; Minecraft also turns %% into one percent sign, which this
        // stub leaves as typed.
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // A missing argument becomes empty text here; Minecraft treats it as a format error.
            Object arg = index < args.length ? args[index] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private Language() {}
}
