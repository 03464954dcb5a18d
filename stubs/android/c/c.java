// Stand-in for an outside library's click callback interface: the image buttons of the
// How-to-play view call a() when they are clicked.
package android.c;

public interface c {
    boolean a();
}
