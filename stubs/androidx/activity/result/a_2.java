// Stand-in for a library helper that is not served here: starts a StringBuilder holding the text,
// to which the keys append their character.
package androidx.activity.result;

public final class a_2 {
  public static StringBuilder a(String str) {
    return new StringBuilder(str);
  }
}
