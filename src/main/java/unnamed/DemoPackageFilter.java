/*
 * Tells whether a package name is in a fixed set of demo package names, using an exact,
 * case-sensitive HashSet match.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class DemoPackageFilter {
    private static final Set<String> demoPackages = new HashSet<String>(
            Arrays.asList("com.telrato.android.demo2", "com.example.historyblock", "com.cia.android", "com.telrato.cia.glb.android", "com.telrato.publisher.tr.android", "com.ciamedia.findmultieclipse", "com.ciamedia.finddifferences", "com.ciamedia.demo.calldorado"));

    /**
     * Returns a boxed Boolean; a null name yields false, because HashSet accepts null in contains.
     */
    public static Boolean isDemoPackage(String pkgname) {
        return demoPackages.contains(pkgname);
    }
}
