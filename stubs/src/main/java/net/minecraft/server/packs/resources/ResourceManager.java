// Stand-in for Minecraft's ResourceManager: reads data/ or assets/ files from every classpath root.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Every file under <type>/<namespace>/<folder>/ ending in suffix, keyed by namespace:folder/path.suffix. */
    Map<ResourceLocation, String> listResources(String folder, String suffix);

    Optional<String> read(ResourceLocation location);

    static ResourceManager classpath(String type) {
        return of(type, java.util.List.of());
    }

    /** The classpath's files, then those of the extra roots (such as data packs), later ones winning. */
    static ResourceManager of(String type, java.util.List<Path> extraRoots) {
        java.util.List<Path> roots = new java.util.ArrayList<>();
        roots(type).forEach(roots::add);
        roots.addAll(extraRoots);
        return new ResourceManager() {
            @Override
            public Map<ResourceLocation, String> listResources(String folder, String suffix) {
                // Each matching file is read whole as UTF-8 while listing, and any read error
                // stops the listing with an UncheckedIOException, where Minecraft takes a path
                // filter rather than a suffix and returns resources that open lazily.
                Map<ResourceLocation, String> found = new TreeMap<>();
                for (Path root : roots) {
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> namespaces = Files.list(root)) {
                        for (Path ns : namespaces.toList()) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path file : files.filter(f -> f.toString().endsWith(suffix)).toList()) {
                                    String path = ns.relativize(file).toString().replace('\\', '/');
                                    found.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path),
                                            Files.readString(file, StandardCharsets.UTF_8));
                                }
                            }
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return found;
            }

            @Override
            public Optional<String> read(ResourceLocation location) {
                for (int i = roots.size() - 1; i >= 0; i--) {
                    Path file = roots.get(i).resolve(location.getNamespace()).resolve(location.getPath());
                    try {
                        if (Files.isRegularFile(file)) return Optional.of(Files.readString(file, StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return Optional.empty();
            }
        };
    }

    private static Iterable<Path> roots(String type) {
        try {
            // The roots here are every classpath entry that holds a folder of this type, whereas
            // Minecraft takes them from the enabled resource packs.
            Enumeration<URL> urls = ResourceManager.class.getClassLoader().getResources(type);
            return Collections.list(urls).stream().map(url -> {
                try {
                    URI uri = url.toURI();
                    if (!"jar".equals(uri.getScheme())) return Path.of(uri);
                    try {
                        return FileSystems.getFileSystem(uri).provider().getPath(uri);
                    } catch (FileSystemNotFoundException e) {
                        return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    }
                } catch (URISyntaxException | IOException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
