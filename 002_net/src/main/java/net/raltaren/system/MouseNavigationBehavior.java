/*
 * Turns mouse input on a Java 3D canvas into camera navigation and scene picking. Four transform
 * groups from the MultiTransformGroup, in the order yaw, pitch, zoom, pan, are changed by yawBy,
 * pitchBy, zoomBy and panBy. Drags pick one of these by modifier keys, and wheel events zoom, or
 * pitch and pan once a trackpad gesture has set gestureActive. Wheel events arrive on the AWT
 * thread through mouseWheelMoved, wait in wheelQueue and are drained on the behavior thread after
 * postId. Presses and plain moves call pickAt, which needs setupPicking to have run and dispatches
 * on the string from bi.getMode().
 */
package net.raltaren.system;

import com.sun.j3d.utils.behaviors.mouse.MouseBehaviorCallback;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.MultiTransformGroup;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Node;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOnBehaviorPost;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MouseNavigationBehavior extends Behavior implements MouseWheelListener {

    protected PickCanvas pickCanvas;
    protected boolean pressed = false;
    protected boolean locked = false;
    protected boolean dragged = false;
    // Geometry last hit while hovering; when a later pick hits nothing and this is set,
    // clearOverlay runs once and it is reset to null.
    protected Node pickedObject = null;
    // Last C group under the pointer, kept so hover handling in pickAt reacts only when the
    // pointer reaches a different group.
    private C selectedGroup = null;
    protected WakeupCriterion[] criteria;
    protected WakeupOr wakeupOr;
    protected int mouseX;
    protected int mouseY;
    protected int lastX;
    protected int lastY;
    protected boolean skipNext = false;
    protected boolean inverted = false;
    protected boolean suspended = false;
    // Bit value 1 holds back all mouse handling until suspend() is called; bit value 2 makes
    // initialize negate every step size.
    protected int flags = 0;
    // Shared between the AWT thread, which adds wheel events, and the behavior thread, which
    // drains them; every access locks on the list itself.
    protected LinkedList wheelQueue;
    protected boolean enabled = true;
    public static final int MODE_ROTATE=1;
    public static final int MODE_TRANSLATE=2;
    // Equal to pi/180; setTranslation multiplies degree angles by it, so 90 degrees becomes about
    // 1.5708 radians.
    static final double DEG_TO_RAD = 0.017453292519943295d;

    // Radians of rotation per pixel of drag, so a 30 pixel horizontal drag yaws by 0.3 radians.
    float rotateStep = .01f;

    // Scratch matrix used by pitchBy and yawBy to hold the group's translation while the rotation
    // is rebuilt.
    Matrix4d tempMatrix = new Matrix4d();

    TransformGroup yawGroup;
    // yawBase and yawOffset start as identity transforms and are multiplied around each yaw step
    // in yawBy; pitchBase and pitchOffset play the same part in pitchBy.
    Transform3D yawBase;
    Transform3D yawDelta;
    Transform3D yawOffset;
    Transform3D yawResult;
    TransformGroup pitchGroup;
    Transform3D pitchDelta;
    Transform3D pitchBase;
    Transform3D pitchOffset;
    Transform3D pitchResult;
    float panStep = .01f;
    Vector3d panVector = new Vector3d();
    TransformGroup panGroup;
    Transform3D panTarget;
    Transform3D panDelta;
    Vector3d zoomVector = new Vector3d();
    TransformGroup zoomGroup;
    Transform3D zoomTarget;
    Transform3D zoomDelta;
    // zoomSpeed scales vertical drag pixels, wheelZoomSpeed scales wheel units; both flip sign in
    // initialize under flag 2.
    float zoomSpeed = .1f;
    float wheelZoomSpeed = .1f;

    private boolean ignoreModifiers;
    private boolean zoomOnly;
    private boolean panOnly;

    boolean pitchEnabled = true;
    boolean yawEnabled = true;

    // Set by the magnify and rotate gesture listeners; while true, wheel scrolls pitch the view,
    // or pan it with Shift held, instead of zooming.
    boolean gestureActive = false;
    // Gesture multipliers: magnification times magnifyFactor gives the zoom step, rotation or
    // wheel units times rotateFactor give the pitch step, wheel units times scrollPanFactor give
    // the pan step.
    float magnifyFactor = -3;
    float rotateFactor = -.05f;
    float scrollPanFactor = -.02f;

    private MouseBehaviorCallback callback = null;

    // A null component means no wheel listener is added, so wheel input never reaches this
    // behavior; mtg must hold at least four groups.
    public MouseNavigationBehavior(Component c, MultiTransformGroup mtg, int f) {
		flags=f;
		if (c != null) {
			c.addMouseWheelListener(this);
		}
		yawGroup = mtg.getTransformGroup(0);
		yawResult = new Transform3D();
		yawBase = new Transform3D();
		yawDelta = new Transform3D();
		yawOffset = new Transform3D();
		pitchGroup = mtg.getTransformGroup(1);
		pitchResult = new Transform3D();
		pitchDelta = new Transform3D();
		pitchBase = new Transform3D();
		pitchOffset = new Transform3D();
		zoomGroup = mtg.getTransformGroup(2);
		zoomTarget = new Transform3D();
		zoomDelta = new Transform3D();
		panGroup = mtg.getTransformGroup(3);
		panTarget = new Transform3D();
		panDelta = new Transform3D();
	}

	@Override
    public void initialize() {
		// flag 2 inverts the direction of all movements
		if ((flags & 2) == 2) {
			inverted = true;
			panStep *= -1.0f;
			rotateStep *= -1;
			zoomSpeed *= -1;
			wheelZoomSpeed *= -1;
		}
		// The wheel slot waits on this behavior's own postId call rather than on an AWT event,
		// because wheel events come in through mouseWheelMoved.
		criteria = new WakeupCriterion[5];
		criteria[0] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
		criteria[1] = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);
		criteria[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
		criteria[3] = new WakeupOnBehaviorPost(this, MouseEvent.MOUSE_WHEEL);
		criteria[4] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
		// mouseWheelMoved locks on this queue and drops wheel events that arrive before it exists.
		wheelQueue = new LinkedList();
		wakeupOr = new WakeupOr(criteria);
		// Arms the first wakeup; processStimulus must re-arm with the same condition each time or
		// the behavior stops hearing events.
		wakeupOn(wakeupOr);
	}

    /**
     * Sets up the picking behavior for the view.  This behavior does picking on
     * mouse clicks and checks for intersections with displayed shapes.
     */
    public void setupPicking(Canvas3D canvas, BranchGroup platform) {
        pickCanvas = new PickCanvas(canvas, platform);
        // GEOMETRY mode tests the shapes' actual geometry instead of their bounds.
        pickCanvas.setMode(PickTool.GEOMETRY);
    }
    
    
    // Same as setTranslation, and with reset true the pan group is set back to identity, which
    // drops any panning done so far.
    public void setTranslationAndReset(Vector3d origin, Vector3d around, boolean reset) {
        setTranslation(origin, around);
        if (reset) {
            panGroup.setTransform(new Transform3D());
        }
    }
    
    /**
     * Translate the world around so that a certain point
     * will be placed on the origin.
     */
    public void setTranslation(Vector3d center, Vector3d around) {
        Transform3D rotation = new Transform3D();
        yawGroup.getTransform(rotation);
        if (around != null) {
            // rotY replaces the whole yaw transform with a pure rotation, so a given angle
            // discards the earlier rotation; with around null the current rotation is kept and
            // only its translation is replaced.
            rotation.rotY(around.y * DEG_TO_RAD);
        }
        // The center is split across groups: x and z go on the yaw group, y on the pitch group
        // below.
        rotation.setTranslation(new Vector3d(center.x, 0, center.z));
        yawGroup.setTransform(rotation);
        rotation = new Transform3D();
        pitchGroup.getTransform(rotation);
        if (around != null) {
            rotation.rotX(around.z * DEG_TO_RAD);
        }
        rotation.setTranslation(new Vector3d(0, center.y, 0));
        pitchGroup.setTransform(rotation);
    }
    
    
    // Returns a snapshot of the yaw group's transform in a new Matrix4d; each get/set pair here
    // lets a view be saved and later restored for yaw, pitch, pan or zoom.
    public Matrix4d getYawMatrix() {
        Transform3D yawMatrix = new Transform3D();
        yawGroup.getTransform(yawMatrix);
        Matrix4d m = new Matrix4d();
        yawMatrix.get(m);
        return m;
    }

    public void setYawMatrix(Matrix4d yawMatrix) {
        Transform3D t3d = new Transform3D();
        t3d.set(yawMatrix);
        yawGroup.setTransform(t3d);
    }

    public Matrix4d getPitchMatrix() {
        Transform3D pitchMatrix = new Transform3D();
        pitchGroup.getTransform(pitchMatrix);
        Matrix4d m = new Matrix4d();
        pitchMatrix.get(m);
        return m;
    }

    public void setPitchMatrix(Matrix4d pitchMatrix) {
        Transform3D t3d = new Transform3D();
        t3d.set(pitchMatrix);
        pitchGroup.setTransform(t3d);
    }

    public Matrix4d getPanMatrix() {
        Transform3D panMatrix = new Transform3D();
        panGroup.getTransform(panMatrix);
        Matrix4d m = new Matrix4d();
        panMatrix.get(m);
        return m;
    }

    public void setPanMatrix(Matrix4d panMatrix) {
        Transform3D t3d = new Transform3D();
        t3d.set(panMatrix);
        panGroup.setTransform(t3d);
    }

    public Matrix4d getZoomMatrix() {
        Transform3D zoomMatrix = new Transform3D();
        zoomGroup.getTransform(zoomMatrix);
        Matrix4d m = new Matrix4d();
        zoomMatrix.get(m);
        return m;
    }

    public void setZoomMatrix(Matrix4d zoomMatrix) {
        Transform3D t3d = new Transform3D();
        t3d.set(zoomMatrix);
        zoomGroup.setTransform(t3d);
    }

    // When true, drags always rotate even with Alt or Meta held.
    public synchronized void setIgnoreModifiers(boolean b) {
        ignoreModifiers = b;
    }

    public synchronized void setPanOnly(boolean b) {
        panOnly = b;
    }

    // zoomOnly and panOnly only matter while Alt or Meta is held, because a drag with no modifier
    // rotates first; with zoomOnly set and Meta held, a drag zooms instead of panning.
    public synchronized void setZoomOnly(boolean b) {
        zoomOnly = b;
    }

    /**
     * Sets the picking mode.
     */
    public void setMode(int mode) {
        // Forwards to pickCanvas, so setupPicking must have run first.
        pickCanvas.setMode(mode);
    }
    
    /**
     * Returns the current picking mode.
     */
    public int getMode() {
        return pickCanvas.getMode();
    }

    public void setTolerance(float tolerance) {
        pickCanvas.setTolerance(tolerance);
    }

    public float getTolerance() {
        return pickCanvas.getTolerance();
    }

    /**
     * Update mouse button attributes.
     */
    public void updateButtons(MouseEvent e) {
        // Both flags are cleared first so each event sets at most one; dragged becomes true on
        // MOUSE_MOVED, that is, pointer motion with no button down, and pickAt reads these flags.
        pressed = false;
        dragged = false;
        int mouseID = e.getID();
        
        if (mouseID == MouseEvent.MOUSE_PRESSED) {
            if (!e.isPopupTrigger()) {
                pressed = true;
            }
        } else if (mouseID == MouseEvent.MOUSE_MOVED){
            dragged = true;
        }
    }
    
    /**
     * Process incoming mouse clicks.
     */
    @Override
    public void processStimulus(Enumeration criteria) {
		while (criteria.hasMoreElements()) {
		    WakeupCriterion wakeup = (WakeupCriterion) criteria.nextElement();
		    if (wakeup instanceof WakeupOnAWTEvent) {
		        AWTEvent[] events = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
		        // Only the last AWT event batched in this wakeup is handled; earlier ones in the
		        // same batch are dropped.
		        AWTEvent evt = events[events.length - 1];
		        if (evt instanceof MouseEvent) {
	                MouseEvent mevt = (MouseEvent)evt;
		            // with flag 1 set, events are only handled after suspend() was called
		            if ((flags & 1)==0 || (suspended && (flags & 1)==1)) {
		                int id = mevt.getID();
		                if (id == MouseEvent.MOUSE_RELEASED) {
		                    // A release sets view mode 10, re-arms and returns at once, so any
		                    // remaining criteria in this wakeup are not looked at.
		                    System180.setViewMode(10);
		                    wakeupOn(wakeupOr);
		                    return;
		                } else if (id == MouseEvent.MOUSE_DRAGGED) {
		                    mouseX = mevt.getX();
		                    mouseY = mevt.getY();
		                    // When skipNext is set, one drag only updates the position, so it
		                    // makes no move.
		                    if (skipNext) {
		                        skipNext = false;
		                    } else {
			                    boolean altPressed = mevt.isAltDown();
			                    boolean metaPressed = mevt.isMetaDown();
			                    int mouseButton = mevt.getModifiersEx();
			                    // Button 2 with Alt sets view mode 3 and button 3 with Meta sets
			                    // mode 2 before the drag is applied.
			                    if ((mouseButton & MouseEvent.BUTTON2_DOWN_MASK) != 0 && altPressed) {
			                    	System180.setViewMode(3);
			                    } else if ((mouseButton & MouseEvent.BUTTON3_DOWN_MASK) != 0 && metaPressed) {
			                    	System180.setViewMode(2);
			                    }
		                        if (ignoreModifiers || !(metaPressed || altPressed)) {
		                            // Example: the pointer moves from (100,50) to (110,45), so x
		                            // is 10 and y is -5; with rotateStep 0.01 the view pitches by
		                            // -0.05 and yaws by 0.1 radians.
		                            int x = (mouseX - lastX);
		                            int y = (mouseY - lastY);
	                                if (pitchEnabled) {
							    		pitchBy(rotateStep * y);
	                                }
	                                if (yawEnabled) {
							    		yawBy(rotateStep * x);
	                                }
		                        } else if (zoomOnly || altPressed) {
							    	// Zoom uses only the vertical delta: a 20 pixel downward drag
							    	// gives zoomBy(2.0) at speed 0.1.
							    	zoomBy(zoomSpeed * (mouseY - lastY));
		                        } else if (panOnly || metaPressed) {
	                                // A jump of 50 or more pixels on either axis is not panned,
	                                // but lastX and lastY are still updated below, so the next
	                                // delta starts from the new point.
	                                int lx = (mouseX - lastX);
	                                int ly = (mouseY - lastY);
	                                if(Math.abs(lx) < 50 && Math.abs(ly) < 50) { // throw away big movements
										panBy(panStep * lx, panStep * ly);
	                                }
		                        }
		                    }
		                    lastX = mouseX;
		                    lastY = mouseY;
		                }  else if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_MOVED) {
		                    // Press or plain move: picks at the pointer and resets the last
		                    // position, so the first drag delta is measured from the press point.
		                    updateButtons(mevt);
		                    mouseX = mevt.getX();
		                    mouseY = mevt.getY();
		                    pickAt(mouseX, mouseY);
		                    lastX = mouseX;
		                    lastY = mouseY;
		                } else if (id == MouseEvent.MOUSE_WHEEL) {
							// Only unit scrolls are handled; block scrolls are ignored.
							if (((MouseWheelEvent)mevt).getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
					    		int unitsToScroll = ((MouseWheelEvent)mevt).getUnitsToScroll();
					    		if (unitsToScroll != 0) {
									HudCanvas.setMessage((String) null);
	                                HudCanvas.setFooter(null);
					    			// While a gesture has been seen, Shift plus wheel pans
					    			// sideways and a plain wheel pitches; continue moves on to the
					    			// next wakeup criterion.
					    			if (gestureActive) {
					    				// perform alternative event
					    				if (mevt.isShiftDown()) {
					    					panBy(-unitsToScroll * scrollPanFactor, 0);
					    				} else {
							    			pitchBy(-unitsToScroll * rotateFactor);
					    				}
					    				continue;
					    			}
					    			// Example: 3 units down gives zoomBy(-0.3) with wheelZoomSpeed
					    			// 0.1.
					    			zoomBy(-unitsToScroll * wheelZoomSpeed);
					    		}
							}
		                }
		            }
		        } 
		    } else if (wakeup instanceof WakeupOnBehaviorPost) {
		        // Drains the whole queue, taking one event per pass under the lock and handling it
		        // outside the lock, so mouseWheelMoved is not blocked while transforms change.
		        while (true) {
		            // access to the queue must be synchronized
		            MouseEvent evt = null;
		            synchronized (wheelQueue) {
		                if (wheelQueue.isEmpty()) {
		                    break;
		                }
		                evt = (MouseEvent)wheelQueue.remove(0);
		                // collapse consecutive drags
		                while (evt.getID() == MouseEvent.MOUSE_DRAGGED && !wheelQueue.isEmpty()) {
		                    MouseEvent nextmove = (MouseEvent)wheelQueue.get(0);
		                    if (nextmove.getID() == MouseEvent.MOUSE_DRAGGED) {
		                        evt = (MouseEvent)wheelQueue.remove(0);
		                    } else {
		                        break;
		                    }
		                }
		            }
		            int id = evt.getID();
			        if (id == MouseEvent.MOUSE_WHEEL) {
						if (((MouseWheelEvent)evt).getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				    		int unitsToScroll = ((MouseWheelEvent)evt).getUnitsToScroll();
				    		if (unitsToScroll != 0) {
								HudCanvas.setMessage((String) null);
                                HudCanvas.setFooter(null);
				    			if (gestureActive) {
				    				// perform alternative event
				    				if (evt.isShiftDown()) {
				    					panBy(-unitsToScroll * scrollPanFactor, 0);
				    				} else {
						    			pitchBy(-unitsToScroll * rotateFactor);
				    				}
				    				// Skips the zoom and goes on to the next queued event.
				    				continue;
				    			}
				    			zoomBy(-unitsToScroll * wheelZoomSpeed);
				    		}
						}
		            }
		        }
		    }
		}
		// Re-arms for the next wakeup; without it no further events would arrive.
		wakeupOn(wakeupOr);
	}

    private void panBy(float dx, float dy) {
        panGroup.getTransform(panTarget);
        panVector.x = dx;
        // Screen y grows downward while scene y grows upward, so the vertical step is negated.
        panVector.y = -dy;
        panDelta.set(panVector);
        // Inverted mode puts the delta after the current transform, otherwise before it; for pure
        // translations both give the same sum, and the order matters only if setPanMatrix stored a
        // rotation or scale.
        if (inverted) {
            panTarget.mul(panTarget, panDelta);
        } else {
            panTarget.mul(panDelta, panTarget);
        }
        panGroup.setTransform(panTarget);
    }

    void pitchBy(float dx) {
		if (dx != 0f) {
		    pitchDelta.rotX(dx);
		    pitchGroup.getTransform(pitchResult);
		    // The full matrix is saved and the translation cleared, so the rotation is composed
		    // about the group's own origin and the saved translation is restored afterward; a
		    // pivot at (0,2,0) from setTranslation stays at (0,2,0).
		    pitchResult.get(tempMatrix);
		    pitchResult.setTranslation(new Vector3d());
			// The delta, base and offset go after the current rotation in inverted mode and before
			// it otherwise; yawBy uses the order base, delta, offset instead.
			if (inverted) {
	        	pitchResult.mul(pitchResult, pitchDelta);
	        	pitchResult.mul(pitchResult, pitchBase);
		    	pitchResult.mul(pitchResult, pitchOffset);
			} else {
			    pitchResult.mul(pitchDelta, pitchResult);
		    	pitchResult.mul(pitchBase, pitchResult);
		    	pitchResult.mul(pitchOffset, pitchResult);
			}
		    pitchResult.setTranslation(new Vector3d(tempMatrix.m03, tempMatrix.m13, tempMatrix.m23));
		    pitchGroup.setTransform(pitchResult);
		}
	}

    private void yawBy(float dy) {
		if (dy != 0f) {
		    yawDelta.rotY(dy);
		    yawGroup.getTransform(yawResult);
		    yawResult.get(tempMatrix); // save
		    yawResult.setTranslation(new Vector3d());
			// Same save, compose and restore scheme as pitchBy, about the Y axis.
			if (inverted) {
				yawResult.mul(yawResult, yawBase);
				yawResult.mul(yawResult, yawDelta);
				yawResult.mul(yawResult, yawOffset);
			} else {
				yawResult.mul(yawBase, yawResult);
				yawResult.mul(yawDelta, yawResult);
				yawResult.mul(yawOffset, yawResult);
			}
		    yawResult.setTranslation(new Vector3d(tempMatrix.m03, tempMatrix.m13, tempMatrix.m23));
		    yawGroup.setTransform(yawResult);
		}
	}
	
    void zoomBy(float dz) {
        // Each call adds a z translation to what is already there; two wheel steps of -0.3 move
        // the view by -0.6 in total.
        zoomGroup.getTransform(zoomTarget);
        zoomVector.z = dz;
        zoomDelta.set(zoomVector);
        if (inverted) {
            zoomTarget.mul(zoomTarget, zoomDelta);
        } else {
            zoomTarget.mul(zoomDelta, zoomTarget);
        }
        zoomGroup.setTransform(zoomTarget);
    }
    
    /**
     * Picks the scene at the given position and reacts according to the current mode.
     */
    public void pickAt(int x, int y) {
        try {
			pickCanvas.setShapeLocation(x, y);
			// Modes "DL" and "FI" delete, "DM" collapses faces, and any other mode attaches or
			// highlights through BranchHolder.
			String mode = bi.getMode();
			// Results come nearest first; null means nothing was hit.
			PickResult[] pickedNodes = pickCanvas.pickAllSorted();
			// Nothing hit: clears the HUD and selection, refreshes on a press, and clears the
			// overlay once if something had been picked.
			if (pickedNodes == null) {
	    		HudCanvas.setMessage((String) null);
	    		HudCanvas.setFooter(null);
	            selectedGroup = null;
	    		if (pressed) {
					bi.refresh();
	    		}
                if (pickedObject != null) {
                    bi.clearOverlay((AbstractKnot) null);
                    pickedObject = null;
                }
	    		return;
	        } else {
	            // On a press the first hit that is a C is removed through the first AbstractKnot
	            // on its scene graph path: its link in "DL", the node itself in "FI"; one removal,
	            // then return.
	            if (mode.equals("DL") | mode.equals("FI")) {
	            	if (pressed) {
	            		boolean deleteLink = mode.equals("DL");
	                	for (int i = 0; i < pickedNodes.length; i++) {
	                		BranchGroup nextNode = (BranchGroup) pickedNodes[i].getNode(PickResult.BRANCH_GROUP);
							if (nextNode instanceof C) {
								SceneGraphPath s = pickedNodes[i].getSceneGraphPath();
								for (int n = 0; n < s.nodeCount(); n++) {
						            Node next = s.getNode(n);
						            if (next instanceof AbstractKnot) {
		                				if (deleteLink) {
						                	((AbstractKnot) next).deleteChild((C) nextNode);
		                				} else {
		                					((AbstractKnot) next).deleteNode((C) nextNode);
		                				}
										return;
									}
								}
							}
	                	}
	            	} else if (dragged && mode.equals("DL")) {
	                    // Hovering in "DL": the HUD text sits 16 pixels right of and below the
	                    // pointer, and only the first C hit is looked at.
	                    boolean fail = true;
	    	    		HudCanvas.setMessageOrigin(x+16, y+16);
	                	for (int i = 0; i < pickedNodes.length; i++) {
	                		BranchGroup nextNode = (BranchGroup) pickedNodes[i].getNode(PickResult.BRANCH_GROUP);
	                    	if (fail && nextNode instanceof C) {
	                    		fail = false;
	                    		// warnRemove runs only when the pointer reaches a different group,
	                    		// so it fires once per group entered.
	                    		if (nextNode != selectedGroup) {
	                    			selectedGroup = (C) nextNode;
									SceneGraphPath s = pickedNodes[i].getSceneGraphPath();
									for (int n = 0; n < s.nodeCount(); n++) {
							            Node next = s.getNode(n);
							            if (next instanceof AbstractKnot) {
							            	((AbstractKnot) next).warnRemove(selectedGroup);
											return;
							            }
									}
	                        	}
	                    	}
	                	}
	                    // No C under the pointer: clears the footer and the selection.
	                    if (fail) {
	                		HudCanvas.setFooter(null);
	                        selectedGroup = null;
	                	}
	                }
	            } else {
	            	// On a press the HUD is cleared and the first BranchHolder hit with an
	            	// AbstractKnot on its path is used: faces collapse in "DM", otherwise the
	            	// picked geometry is attached to that knot.
	            	if (pressed) {
	            		HudCanvas.setMessage((String) null);
	            		HudCanvas.setFooter(null);
	                    selectedGroup = null;
		            	for (int i = 0; i < pickedNodes.length; i++) {
		                    BranchGroup nextNode = (BranchGroup) pickedNodes[i].getNode(PickResult.BRANCH_GROUP);
		                    if (nextNode instanceof BranchHolder) {
								SceneGraphPath s = pickedNodes[i].getSceneGraphPath();
								for (int n = 0; n < s.nodeCount(); n++) {
						            Node next = s.getNode(n);
						            if (next instanceof AbstractKnot) {
				            			if (mode.equals("DM")) {
				            				bi.collapseFaces((AbstractKnot)next);
				            			} else {
											((BranchHolder)nextNode).attachTo(pickedNodes[i].getObject(), (AbstractKnot)next);
				            			}
										return;
									}
								}
		                    }
		                }
	            	} else if (dragged) {
	            		// Group names are only updated while a HUD message is already showing; if
	            		// one shows but no C is hit, fresh stays true and the message is cleared
	            		// below.
	            		boolean fresh = HudCanvas.getMessageShown();
	            		HudCanvas.setMessageOrigin(x+16, y+16);
	                    boolean fail = true;
	                    for (int i = 0; i < pickedNodes.length; i++) {
	                    	BranchGroup nextNode = (BranchGroup) pickedNodes[i].getNode(PickResult.BRANCH_GROUP);
		                    if (fresh && nextNode instanceof C) {
		                    	fresh = false;
		                    	if (nextNode != selectedGroup) {
		                    		selectedGroup = (C) nextNode;
		                            HudCanvas.setMessage(System180.compactName(selectedGroup));
		                    	}
		                    }
		                    // The first BranchHolder hit is marked attached on every AbstractKnot
		                    // along its path, but only when its geometry differs from the last one
		                    // picked.
		                    if (fail && nextNode instanceof BranchHolder) {
		                    	fail = false;
		                    	Node mesh = pickedNodes[i].getObject();
		                    	if (mesh != pickedObject) {
		                    		pickedObject = mesh;
									SceneGraphPath s = pickedNodes[i].getSceneGraphPath();
									for (int n = 0; n < s.nodeCount(); n++) {
							            Node next = s.getNode(n);
							            if (next instanceof AbstractKnot) {
											((BranchHolder)nextNode).setAttached(pickedObject, (AbstractKnot)next);
							            }
									}
		                        }
	                    	}
	                    }
	                    if (fresh) {
		                    HudCanvas.setMessage((String) null);
		                    selectedGroup = null;
	                    }
	                }
	            }
	        }
        } catch (Exception ex) {
            // Any failure during a pick is printed and swallowed, so navigation goes on working.
            ex.printStackTrace();
        }
    }
    
    public void applyTransform(Transform3D newXfm) {
    }
	
    public void setCallback(MouseBehaviorCallback callback) {
        this.callback = callback;
    }
    
    public float getZoomSpeed() {
        return zoomSpeed;
    }
    
    // A value set after initialize is used as given; the sign flip for flag 2 is applied only
    // once, in initialize.
    public void setZoomSpeed(float z) {
        zoomSpeed = z;
    }
    
    /**
     * Lets mouse events through when the behavior was created with flag 1.
     */
    public void suspend() {
        suspended = true;	
    }
    
	// Disabling also empties the wheel queue, so events received before are not replayed once the
	// behavior is enabled again.
	@Override
    public void setEnable(boolean val) {
        super.setEnable(val);
        enabled = val;
        if (!enabled && wheelQueue != null) {
            synchronized (wheelQueue) {
                wheelQueue.clear();
            }
        }
    }

	// Events are dropped while disabled or before initialize creates the queue. Only the event
	// that makes the queue nonempty posts, because one drain handles everything queued up to then.
	@Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        if (enabled && wheelQueue != null) {
            synchronized (wheelQueue) {
                wheelQueue.add(event);
                if (wheelQueue.size() == 1) {
                    postId(MouseEvent.MOUSE_WHEEL);
                }
            }
        }
    }
    
}
