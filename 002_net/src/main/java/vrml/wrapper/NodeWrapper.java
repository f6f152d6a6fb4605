/*
 * Wraps a loader node as a BaseNode. The constructor hands the node to BaseNode and also keeps it
 * in the node field, and every method here forwards to that field.
 */
package vrml.wrapper;

import vrml.BaseNode;
import vrml.EventValue;
import vrml.FieldMap;
import vrml.NodeField;

import org.jdesktop.j3d.loaders.vrml97.impl.Node;
import org.jdesktop.j3d.loaders.vrml97.impl.d;

/**
 * This class encapsulates a VRML node and controls access to it. 
 */
public class NodeWrapper extends BaseNode {
    
    protected Node node;
    
    /** Creates a new instance of NodeWrapper */
    public NodeWrapper(Node node) {
        super(node);
        this.node = node;
    }
    
    public final EventValue getInputEvent(String name) {
        return node.c(name).c();
    }
    
    public final EventValue getOutputEvent(String name) {
        return node.e(name).c();
    }
    
    public NodeField getChildNode(String name) {
        return (NodeField) node.d(name).c();
    }
    
    public String getNodeType() {
        return node.e();
    }
    
    /**
     * Returns the result of k_() on a copy of the wrapped node, not a new NodeWrapper.
     */
    public Object clone() {
        return ((Node) node.clone()).k_();
    }
    
    public FieldMap getFieldMap() {
        // Builds a new FieldMap on every call.
        return new FieldMap(node.f());
    }
    
    protected d getNativeNode() {
        return node;
    }
}
