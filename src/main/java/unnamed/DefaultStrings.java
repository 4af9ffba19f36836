/*
 * StringResources subclass whose constructor assigns nothing, so every string keeps the value the
 * base class gives it.
 */
package unnamed;

final class DefaultStrings extends Localization.StringResources {
    protected DefaultStrings() {

    }
}
