package app.webview.model;

/**
 * Elements with the view size and scale they were captured at; the size and scale are set after
 * construction.
 */
public class ElementsSnapshot {
    public final ElementInfo[] elements;
    public int width;
    public int height;
    public float scale;

    public ElementsSnapshot(ElementInfo[] elements) {
        this.elements = elements;
    }
}
