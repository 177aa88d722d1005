// Build step: copies the classes of each AAR that Maven fetched (target/aar/main, target/aar/test)
// into target/classes or target/test-classes, since Maven puts no AAR on a class path.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnpackAars {

    public static void main(String[] args) throws IOException {
        Path target = Path.of(args[0]);
        Path mainAars = target.resolve("aar/main");
        unpack(mainAars, null, target.resolve("classes"));
        unpack(target.resolve("aar/test"), mainAars, target.resolve("test-classes"));
    }

    /** Unpacks each AAR's classes.jar in dir into out, skipping those that skip already holds. */
    static void unpack(Path dir, Path skip, Path out) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (var aars = Files.list(dir)) {
            for (Path aar : (Iterable<Path>) aars::iterator) {
                if (skip != null && Files.exists(skip.resolve(aar.getFileName()))) {
                    continue;
                }
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    if (classes == null) {
                        continue;
                    }
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                            if (e.isDirectory() || !e.getName().endsWith(".class")) {
                                continue;
                            }
                            Path file = out.resolve(e.getName());
                            Files.createDirectories(file.getParent());
                            Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
