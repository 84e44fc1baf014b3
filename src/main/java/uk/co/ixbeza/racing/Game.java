package uk.co.ixbeza.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Game class - sets up the Scenes and manages some basic settings (volume, audio)
 */
public class Game extends com.badlogic.gdx.Game {
    private Skin skin;
    private TextureAtlas atlas;
    private Preferences preferences;
    private MenuScene menuScene;
    private RaceSelectionScene raceSelectionScene;
    private PlayScene playScene;
    private HighscoresScene highscoresScene;
    private CreditsScene creditsScene;
    private SettingsScene settingsScene;
    private MusicTrack currentMusic;
    private HashMap<String, String> tracks;
    private RaceSelectionScene.RaceSetup raceSetup;

    public enum MusicTrack {
        MenuMusic("Enter the Party.mp3");

        private Music music;

        /**
         * Runs once for each constant when MusicTrack is first touched, so Gdx.audio must already
         * be up; the first use is setMusicVolume in create().
         */
        private MusicTrack(String filename) {
            music = Gdx.audio.newMusic(Gdx.files.internal("music/" + filename));
            music.setLooping(true);
        }

        public void stop() {
            music.stop();
        }

        public void play() {
            // Calling play on a track that is already playing leaves it running instead of
            // restarting it.
            if(!music.isPlaying()) music.play();
        }

        public void setVolume(float volume) {
            music.setVolume(volume);
        }
    }

    public void create() {
        Gdx.app.debug("STARTUP", "Game.create()");

        // Cheap way to have the track names displayed, with all tracks currently using the same file
        tracks = new HashMap<String, String>();
        tracks.put("Dumb Loop", "track1.svg");
        tracks.put("Dumb Loop 2", "track1.svg");
        tracks.put("Dumb Loop 3", "track1.svg");
        tracks.put("All these are the same", "track1.svg");

        Gdx.graphics.setTitle("Turn by Turn Racing");
        preferences = Gdx.app.getPreferences("Preferences");
        // This is the first touch of MusicTrack, so it loads every track and sets each to the
        // stored volume, 0.5 if none is saved.
        this.setMusicVolume(preferences.getFloat("musicVolume", 0.5f));
        generateSkin();
        setScreen(getMenuScene());

        Gdx.audio.newMusic(Gdx.files.internal("music/Enter the Party.mp3"));
    }

    public Skin getSkin() {
        return skin;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public MenuScene getMenuScene() {
        // Each scene is built on first request and then reused, so its fields persist between
        // visits.
        if(menuScene == null) menuScene = new MenuScene(this);
        return menuScene;
    }

    public RaceSelectionScene getRaceSelectionScene() {
        if(raceSelectionScene == null) raceSelectionScene = new RaceSelectionScene(this);
        return raceSelectionScene;
    }

    public PlayScene getPlayScene() {
        if(playScene == null) playScene = new PlayScene(this);
        return playScene;
    }

    public Screen getHighscoresScene() {
        if(highscoresScene == null) highscoresScene = new HighscoresScene(this);
        return highscoresScene;
    }

    public CreditsScene getCreditsScene() {
        if(creditsScene == null) creditsScene = new CreditsScene(this);
        return creditsScene;
    }


    public SettingsScene getSettingsScene() {
        if(settingsScene == null) settingsScene = new SettingsScene(this);
        return settingsScene;
    }

    public void playMusic(MusicTrack music) {
        // Asking for the track already playing does nothing, so the music is not restarted.
        if(currentMusic != music) {
            if(currentMusic != null) {
                currentMusic.stop();
            }

            currentMusic = music;
            currentMusic.play();
        }
    }

    public void setMusicVolume(float volume) {
        for(MusicTrack m : MusicTrack.values()) {
            m.setVolume(volume);
        }
    }

    public float getSoundVolume() {
        return preferences.getFloat("soundVolume", 0.5f);
    }

    public float getMusicVolume() {
        return preferences.getFloat("musicVolume", 0.5f);
    }

    public void setAudioEnabled(boolean enabled) {
        if(enabled) {
            // currentMusic is null until playMusic has been called once, so that call must come
            // first.
            currentMusic.play();
        } else {
            currentMusic.stop();
        }
    }

    public boolean getAudioEnabled() {
        return preferences.getBoolean("audioEnabled", true);
    }


    public String[] getTrackNames() {
        // HashMap key order is unspecified, so the names are sorted to give a stable list.
        String[] trackNames = tracks.keySet().toArray(new String[0]);
        Arrays.sort(trackNames);
        return trackNames;
    }

    public String getTrackFilenameFromName(String trackName) {
        // Returns null for a name that is not one of the keys above.
        return tracks.get(trackName);
    }

    public void exit() {
        Gdx.app.exit();
    }

    public void resize(int width, int height) {
        Gdx.app.debug("STARTUP", "Resize: " + width + "x" + height);
        // Fonts are built in pixels from the screen size, so the skin is rebuilt before the
        // current screen resizes and reskins.
        generateSkin();
        super.resize(width, height);
    }

    private void generateSkin() {
        if(skin != null) {
            skin.dispose();
            // the skin only holds the atlas's regions, so the atlas's textures are freed here
            atlas.dispose();
        }
        skin = new Skin();
        // The shorter side picks the atlas: 600 or more selects the high-resolution pack.
        float screenSize = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if(screenSize >= 600) {
            atlas = new TextureAtlas(Gdx.files.internal("packed-high.atlas"));
            skin.addRegions(atlas);
        } else {
            atlas = new TextureAtlas(Gdx.files.internal("packed.atlas"));
            skin.addRegions(atlas);
        }


        FreeTypeFontGenerator fontGen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans.ttf"));
        // Font size is a twentieth of the shorter side; for example, 720 gives 36 px.
        skin.add("default-font", fontGen.generateFont((int) (screenSize/20)));
        fontGen.dispose();

        fontGen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans-Bold.ttf"));
        skin.add("bold-font", fontGen.generateFont((int) (screenSize/20)));
        fontGen.dispose();

        // Loaded last, because the JSON refers by name to the regions and fonts added above.
        skin.load(Gdx.files.internal("skin.json"));
    }

    public void setRaceSetup(RaceSelectionScene.RaceSetup raceSetup) {
        this.raceSetup = raceSetup;
    }

    public RaceSelectionScene.RaceSetup getRaceSetup() {
        return raceSetup;
    }
}
