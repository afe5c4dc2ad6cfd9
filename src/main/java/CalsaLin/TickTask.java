/*
 * Advances one Robot on each timer tick unless the game is frozen. The tile is updated first. A
 * launched robot then gets flight, hit and bonus updates plus an animation step, while an
 * unlaunched one gets only the launch update.
 */
package CalsaLin;

import java.util.TimerTask;

import unnamed.GameConstants;

final class TickTask extends TimerTask
{
    private final Robot owner;

    TickTask(Robot o)
    {
        owner = o;
    }

    public final void run()
    {
        if(!GameConstants.frozen)
        {
            Robot.updateTile(owner);
            
            if(Robot.wasLaunched(owner))
            {
                Robot.updateFlight(owner);
                Robot.updateHit(owner);
                Robot.updateBonus(owner);
                
                // Boosting advances two frames per tick at frame 0 and one otherwise.
                if(Robot.isBoosting(owner))
                {
                    if(owner.getFrame() == 0)
                    {
                        owner.nextFrame();
                    }

                    owner.nextFrame();
                }
                else
                {
                    // Tile code 16 keeps the animation going without a boost; any other tile sets
                    // frame 0.
                    if(Robot.getTileCode(owner) == 16)
                    {
                        owner.nextFrame();
                    }
                    else
                    {
                        owner.setFrame(0);
                    }
                }

            }
            else
            {
                Robot.updateLaunch(owner);
            }
            
            // Runs on every unfrozen tick, launched or not, after the boost check has already
            // chosen this tick's animation.
            Robot.clearBoosting(owner, false);    
        }
    }
}
