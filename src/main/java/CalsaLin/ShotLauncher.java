/*
 * Runs the end-of-round panel. The constructor loads the panel image, adds six number displays,
 * three buttons and the panel sprite to the shared sprite group, and schedules a 30 ms timer task.
 * activate fills the displays from the global scores and picks a slide direction. update then
 * moves the viewport's y offset by that step on each active tick until the panel is fully shown at
 * 0 or hidden at startY, and on hiding it raises the highlighted button's flag. Two static helpers
 * blend packed RGB colors and convert fixed-point HSL values to RGB.
 */
package CalsaLin;

import java.util.Timer;

import unnamed.Collision;
import unnamed.DigitRenderer;
import unnamed.FixedMath;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.NumberDisplay;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;
import unnamed.TimerManager;

public class ShotLauncher
{
    /**
     * Each button has a two-frame sequence: frame 0 is the plain state and frame 1 the highlighted
     * one, as highlightButton sets them.
     */
    private int[] leftFrames  = { 1, 0 };
    private int[] rightFrames = { 3, 2 };
    private int[] upFrames    = { 5, 4 };
    /**
     * Only its length, 3, is read, and it sets the wrap-around range of selectedButton.
     */
    private int[] cycleFrames = { 2, 1, 0 };
  
    /**
     * Index of the highlighted button from 0 to 2, where 0 is firstButton, 1 is secondButton and 2
     * is thirdButton; update maps it to an action flag.
     */
    private int selectedButton;

    private TiledSprite endingSprite;
    private TiledSprite firstButton;
    private TiledSprite secondButton;
    private TiledSprite thirdButton;
  
    /**
     * Height of the panel image, which is the viewport offset at which the panel counts as hidden.
     */
    private int startY;
    private int topY;
    /**
     * Step added to endY on each active tick: -12 slides the panel in and +12 slides it out.
     */
    private int delta;
    private Timer timer;
    /**
     * True while a slide is in progress; activate ignores calls until update clears it at either
     * end.
     */
    private boolean started;

    private NumberDisplay moneyDisplay;
    private NumberDisplay distanceDisplay;
    private NumberDisplay distanceScoreDisplay;
    private NumberDisplay bonusScoreDisplay;  
    private NumberDisplay itemScoreDisplay;
    private NumberDisplay totalDisplay;
    private int[] digits;
    /**
     * Current y offset passed to the viewport. It starts at startY and is clamped only at 0.
     */
    private int endY;

    private SpriteGroup screen;

    public ShotLauncher(SpriteGroup s)
    {
        screen = s;

        // The image is loaded before its size is read, and its height becomes startY.
        ImageCache.getInstance().loadImage("/images/gEnd3.png");
        int iW = ImageCache.getInstance().getImage("/images/gEnd3.png").getWidth();
        startY = ImageCache.getInstance().getImage("/images/gEnd3.png").getHeight();

        topY = 0;
  
        // numbers.png holds ten digit frames side by side, so each frame is a tenth of the image
        // width.
        moneyDisplay = new NumberDisplay(5,   1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(moneyDisplay);
        distanceDisplay = new NumberDisplay(5,   1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(distanceDisplay);
        distanceScoreDisplay = new NumberDisplay(4, 1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(distanceScoreDisplay);
        bonusScoreDisplay = new NumberDisplay(4,  1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(bonusScoreDisplay);
        itemScoreDisplay = new NumberDisplay(4,  1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(itemScoreDisplay);
        totalDisplay = new NumberDisplay(4,   1, "/images/numbers.png", ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
        screen.appendSprite(totalDisplay);
  
        // buttons.png is cut into six frames across, matching frame indices 0 to 5 used by the
        // three sequences.
        secondButton = new TiledSprite("/images/buttons.png",ImageCache.getInstance().getImage("/images/buttons.png").getWidth()/6, ImageCache.getInstance().getImage("/images/buttons.png").getHeight());
        secondButton.setSequence(rightFrames);  
        screen.appendSprite(secondButton);
  
        firstButton = new TiledSprite("/images/buttons.png",ImageCache.getInstance().getImage("/images/buttons.png").getWidth()/6, ImageCache.getInstance().getImage("/images/buttons.png").getHeight());
        firstButton.setSequence(leftFrames);  
        screen.appendSprite(firstButton);
  
        thirdButton = new TiledSprite("/images/buttons.png",ImageCache.getInstance().getImage("/images/buttons.png").getWidth()/6, ImageCache.getInstance().getImage("/images/buttons.png").getHeight());
        thirdButton.setSequence(upFrames);  
        screen.appendSprite(thirdButton);      
  
        endingSprite = new TiledSprite("/images/gEnd3.png",iW, ImageCache.getInstance().getImage("/images/gEnd3.png").getHeight());
        endingSprite.setPosition(0,0);
        screen.appendSprite(endingSprite);
  
        endY = startY;
        // Because the viewport starts at startY, the panel begins hidden, so the first activate
        // slides it in.
        screen.setViewport(0, endY,endingSprite.getWidth(),endingSprite.getHeight());       
        
        selectedButton = 0;

        // The displays are right-aligned: x is the right edge minus the display width, so a wider
        // display extends further left.
        moneyDisplay.setPosition(205 - moneyDisplay.getWidth(), 19);
        distanceScoreDisplay.setPosition(75 - distanceScoreDisplay.getWidth(), 44);
        bonusScoreDisplay.setPosition(75 - bonusScoreDisplay.getWidth(), 58);
        itemScoreDisplay.setPosition(75 - itemScoreDisplay.getWidth(), 73);
        totalDisplay.setPosition(206 - totalDisplay.getWidth(), 93);
        distanceDisplay.setPosition(206 - distanceDisplay.getWidth(), 113);

    /** Control buttons */
        firstButton.setPosition((GameConstants.screenWidth - firstButton.getWidth() - firstButton.getWidth()/2),endingSprite.getY() + endingSprite.getHeight() - secondButton.getHeight() - secondButton.getHeight()/3);
        // firstButton sits one and a half widths from the screen's right edge, with its top 4/3 of
        // a button height above the panel bottom. This line and the next place the other buttons
        // further left, each with a 5 px gap.
        secondButton.setPosition(firstButton.getX() - secondButton.getWidth() - 5, firstButton.getY());
        thirdButton.setPosition(secondButton.getX() - thirdButton.getWidth() - 5, secondButton.getY());
        highlightButton(selectedButton);
      
        started = false;
      
        // The timer is registered with TimerManager and runs UpdateTask at once and then every 30
        // ms until dispose cancels it.
        timer = new Timer();
        TimerManager.getInstance().register(timer);
        timer.schedule(new UpdateTask(this), 0, 30);
    }
  
    //=== Custom Object Specific ===//
    
    public final void dispose()
    {
        // Only the panel image is released here, and the timer is cancelled last.
        screen.clear();
        endingSprite = null;
        firstButton = null;
        thirdButton = null;
        secondButton = null;
        moneyDisplay = null;
        distanceDisplay = null;
        distanceScoreDisplay = null;
        bonusScoreDisplay = null;
        itemScoreDisplay = null;
        totalDisplay = null;
        ImageCache.getInstance().release("/images/gEnd3.png");
        timer.cancel();
    }
    
    /**
     * Key 2 moves the highlight forward and key 3 moves it back, both wrapping within three
     * buttons; any other key returns it to button 0. For example, key 2 at button 2 gives 3, which
     * is above 2, so the highlight wraps to 0.
     */
    public final void moveSelection(int key)
    {
        switch(key)
        {
        case 2:
            selectedButton = (selectedButton + 1) > (cycleFrames.length - 1) ? 0 : (selectedButton + 1);
            break;      

        case 3:
            selectedButton = (selectedButton - 1) < 0 ? (cycleFrames.length - 1) : (selectedButton - 1);  
            break;      

        default:
            selectedButton = 0;
            break;
        }        
        highlightButton(selectedButton);
    }
  
    private void highlightButton(int i)
    {
        // All three buttons are reset first so that only one shows frame 1; an index outside 0 to
        // 2 leaves none highlighted.
        firstButton.setFrame(0);
        secondButton.setFrame(0);
        thirdButton.setFrame(0);

        switch(i)
        {          
            case 0: firstButton.setFrame(1); break;             
            case 1: secondButton.setFrame(1); break;         
            case 2: thirdButton.setFrame(1); break;
            default: break;
        }
    }
  
    public final void activate()
    {
        // Calls made during a slide are ignored until update clears started.
        if(!started)
        {
            // An endY above 0 means the panel is not fully shown, so it slides in and the figures
            // are written first. At 0 it slides back out and the figures are left unchanged.
            if(endY > 0)
            {        
                delta = -12;
   
                // Money is shown divided by 100 and, like distance, as padded digits; the three
                // score lines use unpadded digits.
                digits = Collision.toDigitsPadded(GameConstants.money / 100);
                DigitRenderer.render(moneyDisplay,digits);

                digits = Collision.toDigitsPadded(GameConstants.worldX);
                DigitRenderer.render(distanceDisplay,digits);

                digits = Collision.toDigits(GameConstants.distanceScore);
                DigitRenderer.render(distanceScoreDisplay,digits);

                digits = Collision.toDigits(GameConstants.bonusScore);
                DigitRenderer.render(bonusScoreDisplay,digits);

                digits = Collision.toDigits(GameConstants.itemScore);
                DigitRenderer.render(itemScoreDisplay,digits);

                // The total is the sum of the item, distance and bonus scores.
                digits = Collision.toDigits(GameConstants.itemScore + GameConstants.distanceScore + GameConstants.bonusScore);
                DigitRenderer.render(totalDisplay,digits);
            }
            else
                delta = 12;

            started = true;
        }
    }
  
    /**
     * Static step that takes the launcher as its argument. It does nothing while the game is
     * frozen or while no slide is active.
     */
    static void update(ShotLauncher sl) {
        if(!GameConstants.frozen && sl.started)
        {
            sl.endY += sl.delta;
    
            // Sliding in, endY is clamped at 0. With startY 125 the steps run 125, 113, ... 5,
            // then -7, which becomes 0.
            if(sl.endY <= 0)
            {
                sl.endY = 0;
                sl.started = false;
            }
            else if(sl.endY >= sl.startY)
            {
                // The highlighted button's action fires only once the panel is fully hidden; button
                // 1 sets two flags.
                sl.started = false;
      
                switch(sl.selectedButton)
                {
                    case 0: GameConstants.restartRequested = true; break;
                    case 1: GameConstants.openShop = true;GameConstants.shopOpen = true;break;  
                    case 2: GameConstants.showScores = true;break;
                    default: break;
                }
      
                // Sliding out is not clamped. From 0 with startY 125, the offset reaches 132 and
                // stays there, and the selection returns to button 0 for the next round.
                sl.selectedButton = 0;
                sl.highlightButton(sl.selectedButton);
            }
          
            // Runs on every active tick, including the one that ends the slide, so the view
            // matches the final endY.
            sl.screen.setViewport(0, sl.endY,sl.endingSprite.getWidth(),sl.endingSprite.getHeight());
        }      
    }
  
    private ShotLauncher() {}
  
    /** Blends 2 colors by percentage. */
    static public int blendColor(int c1, int c2, int percentc1, int percentTotal)
    {
        // Each channel is a truncated weighted mean: c1 takes a weight of percentc1/percentTotal
        // and c2 takes the rest. Blending 0xFF0000 and 0x0000FF at 25 of 100 gives red 63 and blue
        // 191, which is 0x3F00BF. Any alpha byte is dropped, and percentTotal must be nonzero.
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = (c1) & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = (c2) & 0xFF;
        int r3 = (r1 * percentc1 + r2 * (percentTotal-percentc1))/percentTotal;
        int g3 = (g1 * percentc1 + g2 * (percentTotal-percentc1))/percentTotal;
        int b3 = (b1 * percentc1 + b2 * (percentTotal-percentc1))/percentTotal;
        return r3<<16 | g3<<8 | b3;
    }

    /** Converts a fixed-point hue, saturation and lightness to a packed RGB color. */
    static public int computeColor(int hue, int saturation, int lightness)
        {
            // Hue is reset to ONE only when its integer part is above 1, while saturation and
            // lightness are reset to ONE once their integer part is above 0. A negative integer
            // part resets any of the three to ZERO.
            if( FixedMath.integerPart(hue) < 0 )
                hue = FixedMath.ZERO;
            else if( FixedMath.integerPart(hue) > 1 )
                hue = FixedMath.ONE;
            if( FixedMath.integerPart(saturation) < 0 )
                saturation = FixedMath.ZERO;
            else
                if( FixedMath.integerPart(saturation) > 0 )
                    saturation = FixedMath.ONE;
            if( FixedMath.integerPart(lightness) < 0 )
                lightness = FixedMath.ZERO;
            else
                if( FixedMath.integerPart( lightness ) > 0 )
                    lightness = FixedMath.ONE;
    
            // When this test holds, the result is a gray: lightness scaled by MAX_CHANNEL is
            // repeated in all three bytes.
            if( FixedMath.integerPart( saturation - FixedMath.div(FixedMath.ONE, FixedMath.JUST_BELOW_MINUS_ONE) ) <= 0 )
            {
                int gray = FixedMath.integerPart( FixedMath.mul( lightness, FixedMath.MAX_CHANNEL ) );
                return (( gray & 0xFF) << 16) + ((gray & 0xFF) << 8) + (gray & 0xFF);
            }
            else {
                int bright;
                // The upper bound, bright, is L*(1+S) when lightness is below 32768 in FixedMath
                // units and L+S-L*S otherwise; other is then 2L minus bright.
                if ( lightness < 32768 ) {
                    bright = FixedMath.mul( lightness,  FixedMath.ONE + saturation );
                }
                else {
                    bright = lightness + saturation - FixedMath.mul( saturation, lightness);
                }
                int other = FixedMath.mul( FixedMath.TWO, lightness ) - bright;            
                // Red, green and blue sample the same curve at hue plus a third, at hue and at hue
                // minus a third. Each result is then scaled by MAX_CHANNEL and masked to one byte.
                int r = interpolateChannel( ( other ), ( bright ), hue + FixedMath.div(FixedMath.ONE, FixedMath.THREE) );
                int g = interpolateChannel( ( other ), ( bright ), hue );
                int b = interpolateChannel( ( other ), ( bright ), hue - FixedMath.div(FixedMath.ONE, FixedMath.THREE) );
        
                return (( FixedMath.integerPart( FixedMath.mul( FixedMath.MAX_CHANNEL, r ) ) & 0xFF) << 16) + ((FixedMath.integerPart( FixedMath.mul( FixedMath.MAX_CHANNEL, g ) ) & 0xFF) << 8) + (FixedMath.integerPart( FixedMath.mul( FixedMath.MAX_CHANNEL, b ) ) & 0xFF);
            }
        }
    
    
    /**
     * Returns a channel value between other and q for position x. x is first shifted by ONE into
     * range. The value then rises linearly from other while 6x has integer part 0, holds at q
     * while 2x has integer part 0, falls back toward other while 3x is below 2, and is other after
     * that. With x at one tenth, 6x is 0.6, so the result is other plus 0.6 of (q - other).
     */
    static private int interpolateChannel(int other, int q, int x)
        {
            if( FixedMath.integerPart( x ) < 0 )
                x += FixedMath.ONE;
            if( FixedMath.integerPart(x) > 0 )
                x -= FixedMath.ONE;
            if( FixedMath.integerPart( FixedMath.mul( FixedMath.SIX, x ) ) <= 0 )
                return other + FixedMath.mul( FixedMath.mul( q - other, FixedMath.SIX ), x );
            if( FixedMath.integerPart( FixedMath.mul( FixedMath.TWO, x ) ) <= 0 )
                return q;
            if( FixedMath.integerPart( FixedMath.mul( FixedMath.THREE, x ) ) < 2 )
                return other + FixedMath.mul( FixedMath.mul( q - other, FixedMath.div(FixedMath.TWO, FixedMath.THREE) - x ), FixedMath.SIX );
            return other;
        }
}
