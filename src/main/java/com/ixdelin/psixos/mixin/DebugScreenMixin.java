package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.Glossary;
import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks {@link DebugScreenOverlay#getGameInformation} from the
 * fragmentation stage on. Sometimes substitutes a line in the F3
 * screen with a Glossary line, keeping the label before the colon.
 */
@Mixin(DebugScreenOverlay.class)
public abstract class DebugScreenMixin {

    private static final Random PSIXOS$SCRATCH = new Random();
    private static final float PSIXOS$MAX_SHARE = 0.34f;

    @Inject(method = "getGameInformation", at = @At("RETURN"), cancellable = true)
    private void psixos$lie(CallbackInfoReturnable<List<String>> cir) {
        // Earlier stages leave the F3 text exactly as vanilla returned it.
        if (!ClientSanity.stage().atLeast(Stage.FRAGMENTATION)) return;
        List<String> real = cir.getReturnValue();
        if (real == null || real.isEmpty()) return;
        // Edits go to a copy, so the list vanilla returned is not changed in place.
        List<String> out = new ArrayList<>(real);
        float power = ClientSanity.intensity(70f, 100f);
        // Below 0.02 no line would visibly change, so the copy is dropped.
        if (power < 0.02f) return;
        // Use a stable hash seeded by a 10s tick so the substitution
        // pattern is consistent within a window instead of strobing.
        long bucket = System.currentTimeMillis() / 10_000L;
        for (int i = 0; i < out.size(); i++) {
            // The seed depends only on the window and the line index, so the same lines are picked
            // for the whole 10 s.
            PSIXOS$SCRATCH.setSeed((bucket * 31L) + i);
            // Each line is swapped with chance power * 0.34, so at power 1 about a third of the
            // lines change.
            if (PSIXOS$SCRATCH.nextFloat() > power * PSIXOS$MAX_SHARE) continue;
            // Runs right after the seeded draw, so the Glossary text is stable within the window
            // too.
            out.set(i, psixos$corrupt(out.get(i)));
        }
        cir.setReturnValue(out);
    }

    private static String psixos$corrupt(String line) {
        // Preserve the prefix so the label stays legible; only the
        // value part is replaced.
        int colon = line.indexOf(':');
        // No colon, or a colon at index 0, replaces the whole line. "Memory: 40%" keeps "Memory:
        // ".
        String prefix = colon > 0 ? line.substring(0, colon + 1) + " " : "";
        return prefix + Glossary.line(PSIXOS$SCRATCH);
    }
}
