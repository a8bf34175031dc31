package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The game's MIDlet: shows the GameScreen, answers the game's property look-ups and ends the app.
public final class GameMIDlet extends MIDlet {

    private GameScreen screen;

    protected void startApp() {
        // startApp runs again after a pause; the screen is made once and reused.
        if (screen == null) {
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // A property of the application descriptor (JAD/manifest), e.g. "palnum"
    String getProperty(String key) {
        return getAppProperty(key);
    }

    // Called by GameScreen.run() when the game loop ends
    void finish(boolean unconditional) {
        // Called explicitly, because notifyDestroyed does not call destroyApp.
        destroyApp(unconditional);
        notifyDestroyed();
    }
}
