package app.viewtree;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * One window or view of a captured view tree, with its children.
 */
public class ViewTreeNode {
    private String id;
    private String className;
    private String superClassName;
    private FrameRect frame;
    private HashMap<String, Object> properties;
    private ViewTreeNode[] children;

    /**
     * A tree in the same JSON shape (as a managed UI layer sends it); null for "null".
     */
    public static ViewTreeNode fromJson(String json) {
        return new Gson().fromJson(json, ViewTreeNode.class);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getSuperClassName() { return superClassName; }
    public void setSuperClassName(String superClassName) { this.superClassName = superClassName; }
    public FrameRect getFrame() { return frame; }
    public void setFrame(FrameRect frame) { this.frame = frame; }
    public HashMap<String, Object> getProperties() { return properties; }
    public void setProperties(HashMap<String, Object> properties) { this.properties = properties; }
    public ViewTreeNode[] getChildren() { return children; }
    public void setChildren(ViewTreeNode[] children) { this.children = children; }
}
