// Replacement for the outside JS runner's callback interface (see d.b.a.c_2).
package d.b.a.f;

public interface c_2 {
    void a(String result);

    void b(String errorMessage);
}
