// Stand-in host: finds the data and asset files on the classpath, as the game's resource manager would.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class Resources {
    /** Every resource path under root ("data" or "assets") that ends with suffix, sorted. */
    public static List<String> list(String root, String suffix) {
        TreeSet<String> found = new TreeSet<>();
        try {
            Enumeration<URL> roots = Resources.class.getClassLoader().getResources(root);
            for (URL url : Collections.list(roots)) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    collect(fs.getPath(root), fs.getPath(root).getParent(), suffix, found);
                } else {
                    Path dir = Path.of(uri);
                    collect(dir, dir.getParent(), suffix, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return List.copyOf(found);
    }

    private static void collect(Path dir, Path base, String suffix, TreeSet<String> found) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).forEach(p -> {
                String rel = (base == null ? p : base.relativize(p)).toString().replace('\\', '/');
                if (rel.startsWith("/")) rel = rel.substring(1);
                if (rel.endsWith(suffix)) found.add(rel);
            });
        }
    }

    public static InputStream open(String path) {
        InputStream in = Resources.class.getClassLoader().getResourceAsStream(path);
        // A missing path throws IllegalArgumentException here, whereas the game's resource manager
        // returns an empty Optional from getResource.
        if (in == null) throw new IllegalArgumentException("No resource " + path);
        return in;
    }

    private Resources() {}
}
