/*
 * Framework lifecycle hooks: start creates the game canvas at speed and tick rate 30 and hands it
 * to the framework, pause sets the shared frozen flag, and resume and destroy fetch that canvas
 * back as a GameScreen.
 */
package CalsaLin;

import com.rennolix.efw.ui.EMidlet;

import unnamed.GameConstants;

public class RoboFlyMidlet extends EMidlet
{
    
    //=== Application ===//
    
    public void start() {
        GameScreen gs = new GameScreen(this);
        gs.setSpeed(30);
        gs.setTickRate(30);
        setUserCanvas(gs);  // pass canvas to framework
    }
    
    public void pause() {
        GameConstants.frozen = true;
    }
    
    public void resume() {
        GameScreen gs = (GameScreen)getUserCanvas();
        gs.resumeGame();
    }
    
    public void destroy() {
        GameScreen gs = (GameScreen)getUserCanvas();
        if(gs != null) {
            gs.reset();
        }
    }
}
