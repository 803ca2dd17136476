/*
 * Lays out and paints a label as if rotated. The preferred size is the axis-aligned bounding box
 * of JLabel's own preferred size after rotation, never smaller than that size, and paint rotates
 * the graphics about the box's center before JLabel draws. updateBounds, called from
 * getPreferredSize, computes the box and an alignment offset and caches them. It recomputes only
 * while the dirty flag is set. setAngle and each overridden setter that can change the unrotated
 * size set that flag.
 */
package com.daltevex.treemap.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.plaf.LabelUI;

/**
 * Label that paints its content rotated by a given angle.
 */
public class OrientedLabel extends JLabel  implements Serializable {

    /**
     * Angle in radians; because bounds and painting both rotate by its negation, a positive angle
     * turns the content counter-clockwise on screen.
     */
    private double angle = 0.0;
    private int    count = 0;
    /**
     * Pivot for painting; after updateBounds it holds half of the cached width and height.
     */
    private double[]  center = new double[2];
    /**
     * Shift applied in the rotated frame so that the content follows its horizontal and vertical
     * alignment inside the enlarged box.
     */
    private double[]  offset = new double[2];

    /**
     * Cached rotated size returned by getPreferredSize; it is valid only while dirty is false.
     */
    private int    width  = 0;
    private int    height = 0;

    /**
     * Starts true so that the first size query computes the bounds; updateBounds clears it when it
     * finishes.
     */
    private boolean dirty = true;

    /**
     * Four corners stored as x, y pairs; these buffers are reused on each recompute instead of
     * being allocated per call.
     */
    private double[] corners            = new double[8];
    private double[] transformedCorners = new double[8];
    private AffineTransform rotation    = new AffineTransform();


    public OrientedLabel() {
        super();
    }
    public OrientedLabel(Icon image) {
        super(image);
    }
    public OrientedLabel(Icon image,int horizontalAlignment) {
        super(image,horizontalAlignment);
    }
    public OrientedLabel(String text) {
        super(text);
    }
    public OrientedLabel(String text,Icon icon, int horizontalAlignment){
        super(text,icon,horizontalAlignment);
    }
    public OrientedLabel(String text,int horizontalAlignment){
        super(text,horizontalAlignment);
    }
    /**
     * This only marks the cache stale: the new angle reaches the size on the next getPreferredSize
     * call, and until then paint keeps using the old center and offset.
     */
    public void setAngle(double angle){
        this.angle = angle;
        this.dirty=true;
    }
    public double getAngle() {
        return(this.angle);
    }

    /**
     * Must run after width and height are updated. CENTER gives no shift. LEFT, LEADING and TOP
     * shift toward the low edge by the cached half size minus the unrotated half size, and RIGHT,
     * TRAILING and BOTTOM shift the other way. Any other value keeps the previous offset. Example:
     * a 100x20 label in a 100x84 box with TOP alignment gets offset[1] = -(42 - 10) = -32.
     */
    private void computeOffset(){
        center[0] = width/2.0;
        center[1] = height/2.0;
        Dimension d = super.getPreferredSize();
        int horizontalAlignment = getHorizontalAlignment();
        int verticalAlignment   = getVerticalAlignment();
        switch(horizontalAlignment) {
            case CENTER : offset[0] = 0.0; break;
            case LEFT :
            case LEADING : offset[0] = - (center[0]-( d.width / 2.0)); break;
            case RIGHT :
            case TRAILING : offset[0] = (center[0]-( d.width / 2.0)); break;
        }
        switch(verticalAlignment) {
            case CENTER : offset[1] = 0.0; break;
            case TOP : offset[1] =  - (center[1] - ( d.height / 2.0)); break;
            case BOTTOM : offset[1] =  (center[1] - ( d.height / 2.0)); break;
        }

    }

    /**
     * Rotates the unrotated rectangle's corners by -angle about its center, takes the integer
     * extents, and widens each extent to at least the unrotated size. Example: 100x20 at 45
     * degrees spans x 7.57..92.43 and y -32.43..52.43, which truncate to 7..92 and -32..52. That
     * gives 85 by 84, which is widened to 100 by 84.
     */
    private void updateBounds() {
        if(!dirty) {
            return;
        }
        Dimension d = super.getPreferredSize();
        int width   = d.width;
        int height  = d.height;

        double areaWidth = width;
        double areaHeight = height;
        double cx = areaWidth / 2.0;
        double cy = areaHeight / 2.0;
        this.center[0] = cx;
        this.center[1] = cy;
        // The bounds use the unrotated center as the pivot; computeOffset then replaces center
        // with the enlarged box's center, which is what paint uses.
        rotation.setToRotation(-angle,cx, cy );
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = 0;
        corners[3] = areaHeight;
        corners[4] = areaWidth;
        corners[5] = areaHeight;
        corners[6] = areaWidth;
        corners[7] = 0;
        // The extremes start at the widest int values, so the first corner always replaces them.
        int maxX=-1*Integer.MAX_VALUE,maxY=-1*Integer.MAX_VALUE;
        int minX=Integer.MAX_VALUE,minY=Integer.MAX_VALUE;
        // Turns (0,0), (0,h), (w,h) and (w,0) into rotated points in one call.
        rotation.transform(corners,0, transformedCorners,0,4);
        for(int i=0;i<4;i++) {
            if(transformedCorners[i*2+0] < minX) {
                // The cast truncates toward zero, so -32.43 becomes -32 and 92.43 becomes 92.
                minX = (int) transformedCorners[i * 2 + 0];
            }
            if(transformedCorners[i*2+0] > maxX) {
                maxX = (int) transformedCorners[i * 2 + 0];
            }
            if(transformedCorners[i*2+1] < minY) {
                minY = (int) transformedCorners[i * 2 + 1];
            }
            if(transformedCorners[i*2+1] > maxY) {
                maxY = (int) transformedCorners[i * 2 + 1];
            }
        }
        this.width  = maxX - minX;
        this.height = maxY - minY;
        // Keeps at least the unrotated size, so at angle 0 the result matches JLabel's own
        // preferred size.
        this.width  = this.width  > areaWidth  ? this.width  : (int)areaWidth;
        this.height = this.height > areaHeight ? this.height : (int)areaHeight;
        // The offset depends on the width and height just set, so it has to be computed after them
        // and before the flag is cleared.
        this.computeOffset();
        this.dirty = false;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Rotation first, then the alignment shift in the rotated frame; g2 is the same Graphics
        // object, so super.paint draws with both transforms applied.
        g2.rotate(-angle,center[0],center[1]);
        g2.translate(offset[0],offset[1]);
        super.paint(g);
    }
    @Override
    public Dimension getPreferredSize() {
        // Recomputes only when dirty; every call returns a new Dimension.
        updateBounds();
        return (new Dimension(width,height));
    }
    @Override
    public Dimension getMinimumSize() {
        // The minimum equals the preferred size, so layouts that honour minimums never shrink the
        // label below its rotated box.
        return(getPreferredSize());
    }

    @Override
    public void setUI(LabelUI ui) {
        // Each setter below marks the cache stale before delegating, because the change can alter
        // the JLabel preferred size that updateBounds rotates.
        this.dirty = true;
        super.setUI(ui);
    }

    @Override
    public void setFont(Font font) {
        this.dirty = true;
        super.setFont(font);
    }

    @Override
    public void setBorder(Border border) {
        this.dirty = true;
        super.setBorder(border);
    }

    @Override
    public void setText(String text) {
        this.dirty = true;
        super.setText(text);
    }

    @Override
    public void setIcon(Icon icon) {
        this.dirty = true;
        super.setIcon(icon);
    }

    @Override
    public void setDisabledIcon(Icon disabledIcon) {
        this.dirty = true;
        super.setDisabledIcon(disabledIcon);
    }

    @Override
    public void setDisplayedMnemonic(int key) {
        this.dirty = true;
        super.setDisplayedMnemonic(key);
    }

    @Override
    public void setDisplayedMnemonic(char aChar) {
        this.dirty = true;
        super.setDisplayedMnemonic(aChar);
    }

    @Override
    public void setIconTextGap(int iconTextGap) {
        this.dirty = true;
        super.setIconTextGap(iconTextGap);
    }

    @Override
    public void setVerticalAlignment(int alignment) {
        this.dirty = true;
        super.setVerticalAlignment(alignment);
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        this.dirty = true;
        super.setHorizontalAlignment(alignment);
    }

    @Override
    public void setVerticalTextPosition(int textPosition) {
        this.dirty = true;
        super.setVerticalTextPosition(textPosition);
    }

    @Override
    public void setHorizontalTextPosition(int textPosition) {
        this.dirty = true;
        super.setHorizontalTextPosition(textPosition);
    }

    @Override
    public void setLabelFor(Component c) {
        this.dirty = true;
        super.setLabelFor(c);
    }
}
