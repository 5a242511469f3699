/*
 * An empty final class: it declares no fields, methods or constructors.
 */
package in.rendario;

public final class AppConstants {
}
