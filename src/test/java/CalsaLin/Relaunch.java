/*
 * Runs in a fresh JVM started by PauseExitTest. It starts the game and reads the main menu's
 * firstRun flag and selected item by reflection. It then taps DOWN twice, recording the selection
 * after each tap, and prints money, upgrade levels, medal flags and the BestScore setting on one
 * line before exiting.
 */
package CalsaLin;

import static harness.Emulator.field;
import static harness.Emulator.number;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import com.rennolix.efw.ui.EMidlet;

import harness.Emulator;
import unnamed.GameConstants;

/**
 * Started by PauseExitTest in a new JVM: prints what the game loaded and what its main menu offers.
 */
public final class Relaunch {
    private Relaunch() {
    }

    public static void main(final String[] args) {
        final Object menu = field(Emulator.start().getUserCanvas(), "mainMenu");
        // Continue is printed as the negation of firstRun.
        final StringBuffer out = new StringBuffer("relaunched: continue=")
                .append(!((Boolean) field(menu, "firstRun")).booleanValue())
                .append(" selected=").append(number(menu, "selectedMainMenuItem"));
        Emulator.tap(Canvas.DOWN);
        out.append(",").append(number(menu, "selectedMainMenuItem"));
        Emulator.tap(Canvas.DOWN);
        out.append(",").append(number(menu, "selectedMainMenuItem"));
        System.out.println(out.append(" money=").append(GameConstants.money)
                .append(" levels=").append(Arrays.toString(GameConstants.upgradeLevels))
                .append(" medals=").append(Arrays.toString(GameConstants.medalFlags))
                .append(" best score setting=").append(EMidlet.getInstance().getSettings().get("BestScore")));
        // The process ends right after the line is printed, whatever threads the game left
        // running.
        System.exit(0);
    }
}
