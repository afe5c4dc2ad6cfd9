/*
 * Draws a filled rectangle whose length follows a value. The constructor and setMax turn a maximum
 * into pixels per unit, setValue converts a value into a pixel length, and paint fills the bar in
 * the set color. Static helpers also map a value to a frame index and apply that frame's sequence
 * and rotation to a sprite.
 */
package CalsaLin;

import javax.microedition.lcdui.Graphics;

import unnamed.TiledSprite;

public class PowerMeter 
{
    private int x,y;
    private double width,length,height,scale;
    private boolean vertical;
    private int color;
    
    public PowerMeter(int x, int y, int width, double length, double scale)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.length = length;
        height = 0;
        // Stored as pixels per unit: a length of 100 with a maximum of 50 gives 2, so setValue(25)
        // draws a bar 50 pixels long.
        this.scale = length/scale;
        vertical = true;
        this.color = 0xffffff;        
    }
   
    public final void setHorizontal(){ vertical = false; }
    public final void setMax(double scale){ this.scale = length/scale; }
    public final void setValue(double progress)
    {
        height = progress * scale;
    }    
    public final void setColor(int rgb){ color = rgb; }
    public final void paint(Graphics g)
    {
        // A vertical bar grows upward from y; a horizontal one is drawn sideways, with height used
        // as its width.
        if(vertical)
        {
            g.setColor(color);
            g.fillRect(x,(int)(y - height), (int)width, (int)height);
        }
        else
        {
            g.setColor(color);
            g.fillRect(x,y, (int)height, (int)width);
        }        
    }
    
    public PowerMeter() {}
    
    public static boolean frameChanged(double value, int ref, int cached) {
        // 90/ref is integer division, so ref must be nonzero. With ref 10 it is 9, and a value of
        // 45 gives 10 - 45/9 = 5.
        int newVal = (int)(ref - value/(90/ref));
        if (newVal != cached) return true;
        return false;
    }
    
    public static int frameFor(double value, int ref) {
        return (int)(ref - value/(90/ref));
    }
    
    public static void applyFrame(TiledSprite target, int[] setIndices, int[] rotations, int[][] frameSets, int frame) {
        target.setSequence(frameSets[setIndices[frame]]);
        target.setRotation(rotations[frame]);
    }
}
