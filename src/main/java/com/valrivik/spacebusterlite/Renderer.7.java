package com.valrivik.spacebusterlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Renderer implements GLSurfaceView.Renderer
{
    static int gameDifficulty;
    static Context mContext;
    static Renderer renderer;

    int scoreOffset = 0;

    Vector buttons = null;
    Vector warningButtons = null;

    Texture2D curseurSon;
    Texture2D barreSon;

    Thread http;

    String getDeviceId()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        String uniqueId = prefs.getString("UUID", "");

        if(uniqueId.equals("")) {
            uniqueId = getRandomString (32);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UUID", uniqueId);
            editor.apply();
        }

        return uniqueId;
    }

    /**
     * Generate a random string.
     */
    private static String getRandomString (int length)
    {
        String symbols = "0123456789" + "qwertyuiopasdfghjklzxcvbnm";

        Random random = new SecureRandom();

        StringBuilder sb = new StringBuilder( length );
        for( int i = 0; i < length; i++ )
            sb.append( symbols.charAt( random.nextInt(symbols.length()) ) );

        return sb.toString();
    }

    void touchesMoved(float locationX, float locationY)
    {
        if (screen == 2 && !tiltControl) {
            this.locationX = locationX;
            this.locationY = locationY;
            return;
        }

        if (screen == 6) {
            if (locationY >= 60.0F && locationY <= 420.0F) {
                // Vertical drag of the list, smoothed against the previous position
                double previousVScroll = vScroll;
                double base = vScroll - scrollOffset;
                scrollOffset = scrollOffset * 0.2 + (lastScrollOffset + locationY - dragOffset) * 0.8;
                vScroll = (base + scrollOffset) * 0.333 + previousVScroll * 0.666;
            }
        }
        else if (screen == 8) {
            if (locationY >= 120.0F && locationY <= 360.0F) {
                // Horizontal drag
                double base = vScroll - scrollOffset;
                scrollOffset = scrollOffset * 0.333 + (lastScrollOffset + locationX - dragOffset) * 0.666;
                vScroll = base + scrollOffset;
            }
        }
        else if (screen == 7 && !showWarning) {
            // On-screen keyboard: 4 rows of 9 keys, A-Z then digits
            cursorChar = 0;
            int key = 0;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 9; col++) {
                    int keyX = col * 30 + 30;
                    int keyY = row * 40 + 190;
                    if (locationX > keyX - 6 && locationX < keyX + 18 + 6
                            && locationY > keyY - 4 && locationY < keyY + 28 + 4) {
                        int c = key + 65;
                        if (c > 90) {
                            c = c - 90 + 48 - 1;
                        }
                        cursorChar = c;
                    }
                    key++;
                }
            }
        }
        else if (screen == 10) {
            int bgmY = 240 - curseurSon.h / 2;
            int bgmX = (320 - barreSon.w) / 2 + bgmVol - curseurSon.w / 2;
            if (locationX >= bgmX - 24 && locationX <= bgmX + curseurSon.w + 24 && locationY >= bgmY - 16
                    && locationY <= bgmY + curseurSon.h + 16) {
                bgmVol = (int) Math.min(barreSon.w, Math.max(0.0F, locationX - (320 - barreSon.w) / 2));
                bgAudioPlayer.setVolume((float) bgmVol / barreSon.w, (float) bgmVol / barreSon.w);
            }
            int sfxY = 360 - curseurSon.h / 2;
            int sfxX = (320 - barreSon.w) / 2 + sfxVol - curseurSon.w / 2;
            if (locationX >= sfxX - 24 && locationX <= sfxX + curseurSon.w + 24 && locationY >= sfxY - 16
                    && locationY <= sfxY + curseurSon.h + 16) {
                sfxVol = (int) Math.min(barreSon.w, Math.max(0.0F, locationX - (320 - barreSon.w) / 2));
                setSFXVolume((float) sfxVol / barreSon.w);
            }
        }

        if (showWarning) {
            if (warningButtons != null) {
                for (int i = 0; i < warningButtons.size(); i++) {
                    ((Button) warningButtons.elementAt(i)).touch((int) locationX, (int) locationY);
                }
            }
        }
        else if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.elementAt(i)).touch((int) locationX, (int) locationY);
            }
        }
    }

    void touchesEnded(float x, float y)
    {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.elementAt(i)).touch((int) x, (int) y);
            }
        }

        if (SystemClock.uptimeMillis() - clickTime < 500L) {
            tap = true;
        }
        else {
            if (screen == 7) {
                cursorChar = 0;
            }
            if (showWarning) {
                if (warningButtons != null) {
                    for (int i = 0; i < warningButtons.size(); i++) {
                        ((Button) warningButtons.elementAt(i)).pressed = false;
                    }
                }
            }
            else if (buttons != null) {
                for (int i = 0; i < buttons.size(); i++) {
                    ((Button) buttons.elementAt(i)).pressed = false;
                }
            }
        }
    }

    class HttpRequest extends Thread
    {
        @Override
        public void run()
        {
            TelephonyManager tManager =
                    (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

            String uid = getDeviceId();
            String model = Build.MODEL;
            model = model.replace(" ", "%20");
            String version = Build.VERSION.RELEASE;

            byte s[] = Integer.toString(score).getBytes();
            int hash = 0xf;
            for(int i = 0; i < s.length; ++i) {
                hash = ((((hash + 7) ^ s[i]) + 11) + s[i]);
            }

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://highscores.example/spacebuster/android_score.php?nick="+ URLEncoder.encode(nickname, "UTF-8") +"&score="+ score +"&uid="+ uid +"&h="+ hash +
                        "&offset="+ scoreOffset +
                        "&model="+ model +"&v="+ version +"&vp="+ 10);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.connect();

                SAX SAX = new SAX();
                SAXParserFactory SAXPF = SAXParserFactory.newInstance();
                SAXParser SP = SAXPF.newSAXParser();

                if (screen == 7) {
                    scores = new HashMap[150000];
                    nScores = 0;
                    lastRank = -1;
                }

                SP.parse(urlConnection.getInputStream(), SAX);

                if (screen == 7 && enterNameError == 4) {
                    //Scores were submitted
                    setScreen(6);
                }
            } catch (SocketTimeoutException e) {
                //Timed out
                setScreen(7);
                enterNameError = 2;
            } catch (Exception e) {
                //Network or XML error
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

            http = null;
        }
    }

    int frame;
    int level;
    int score;
    int lives;
    int livingBricks;
    int screen;
    boolean resume = false;
    int resumeScreen;
    int enterNameError = 0;

    boolean showWarning = false;
    boolean tiltControl = false;
    boolean _3DView;

    Vector bricks;
    Vector balls;
    Vector bonuses;
    Vector bullets;

    Brick pad;
    Ball stuckBall;

    boolean stickyPadBonus, shootingPadBonus;
    long stickyPadBonusStartTime, shootingPadBonusStartTime;

    int lastBonus;
    long lastBonusStartTime;

    boolean w;
    boolean a;
    boolean r;
    boolean p;

    int lastUnlocked;
    String nickname = "";
    boolean shownGetPremium = false;

    int bgmVol;
    int sfxVol;
    MediaPlayer bgAudioPlayer;

    float locationX;
    float locationY;
    int cursorChar;

    void read(ObjectInputStream stream) throws Exception
    {
        stream.readInt();
        locationX = stream.readFloat();
        locationY = stream.readFloat();
        bricks = (Vector) stream.readObject();
        balls = (Vector) stream.readObject();
        bonuses = (Vector) stream.readObject();
        bullets = (Vector) stream.readObject();
        stickyPadBonus = stream.readBoolean();
        stickyPadBonusStartTime = stream.readLong();
        shootingPadBonus = stream.readBoolean();
        shootingPadBonusStartTime = stream.readLong();
        score = stream.readInt();
        level = stream.readInt();
        lives = stream.readInt();
        livingBricks = stream.readInt();
        resumeScreen = stream.readInt();
        frame = stream.readInt();
        lastBonus = stream.readInt();
        lastBonusStartTime = stream.readLong();
        w = stream.readBoolean();
        a = stream.readBoolean();
        r = stream.readBoolean();
        p = stream.readBoolean();
        lastUnlocked = stream.readInt();
        nickname = stream.readUTF();
        bgmVol = stream.readInt();
        sfxVol = stream.readInt();
        gameDifficulty = stream.readInt();
        difficultySetting = stream.readInt();
        tiltControl = stream.readBoolean();
        _3DView = stream.readBoolean();
        shownGetPremium = stream.readBoolean();
        pad = (Brick) stream.readObject();
        stuckBall = (Ball) stream.readObject();

        if (resumeScreen == 2 || resumeScreen == 3 || resumeScreen == 4) {
            resume = true;
        }
    }

    void write(ObjectOutputStream stream) throws Exception
    {
        stream.writeInt(10);
        stream.writeFloat(locationX);
        stream.writeFloat(locationY);
        stream.writeObject(bricks);
        stream.writeObject(balls);
        stream.writeObject(bonuses);
        stream.writeObject(bullets);
        stream.writeBoolean(stickyPadBonus);
        stream.writeLong(SystemClock.uptimeMillis() - stickyPadBonusStartTime);
        stream.writeBoolean(shootingPadBonus);
        stream.writeLong(SystemClock.uptimeMillis() - shootingPadBonusStartTime);
        stream.writeInt(score);
        stream.writeInt(level);
        stream.writeInt(lives);
        stream.writeInt(livingBricks);
        // Screen to come back to: the game screen if in game, otherwise the saved one or 1
        if (screen != 2 && screen != 3 && screen != 4) {
            if (resumeScreen != -1) {
                stream.writeInt(resumeScreen);
            } else {
                stream.writeInt(1);
            }
        } else {
            stream.writeInt(screen);
        }
        stream.writeInt(frame);
        stream.writeInt(lastBonus);
        stream.writeLong(lastBonusStartTime);
        stream.writeBoolean(w);
        stream.writeBoolean(a);
        stream.writeBoolean(r);
        stream.writeBoolean(p);
        stream.writeInt(lastUnlocked);
        stream.writeUTF(nickname);
        stream.writeInt(bgmVol);
        stream.writeInt(sfxVol);
        stream.writeInt(gameDifficulty);
        stream.writeInt(difficultySetting);
        stream.writeBoolean(tiltControl);
        stream.writeBoolean(_3DView);
        stream.writeBoolean(shownGetPremium);
        stream.writeObject(pad);
        stream.writeObject(stuckBall);
    }

    void startBgAudioPlayer() {
        bgAudioPlayer = MediaPlayer.create(mContext, R.raw.bgm);
        bgAudioPlayer.setLooping(true);
        bgAudioPlayer.setVolume(bgmVol / (float)barreSon.w, bgmVol / (float)barreSon.w);
        bgAudioPlayer.start();
    }

    int difficultySetting;
    long clickTime;
    boolean tap;

    double dragOffset;
    double vScroll;
    double scrollOffset;
    double lastScrollOffset;

    public class SAX extends DefaultHandler {
        int tagCount = 0;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {

            if (localName.equals("entry")) {
                currentScore = new HashMap<String, String>();
            }
            else if(localName.equals("nickname")) {
                currentProperty = "";
            }
            else if(localName.equals("score")) {
                currentProperty = "";
            }
            else if(localName.equals("rank")) {
                currentProperty = "";
            }
            else if (localName.equals("errnick")) {
                enterNameError = 1;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equals("entry")) {
                int r = Integer.parseInt((String) currentScore.get("rank"));

                if (((String) currentScore.get("nickname")).equals("ZZSCORE0")) {
                    //Current player's own entry: keep only its rank
                    lastRank = r;
                }
                else {
                    scores[r] = currentScore;

                    if (nScores == 0) {
                        scrollOffset = -((r - 1) * 30);
                    }

                    nScores = Math.max(nScores, r + 1);
                }
            }
            else if (localName.equals("nickname")) {
                currentScore.put("nickname", currentProperty);
                currentProperty = null;
            }
            else if (localName.equals("score")) {
                currentScore.put("score", currentProperty);
                currentProperty = null;
            }
            else if (localName.equals("rank")) {
                currentScore.put("rank", currentProperty);
                currentProperty = null;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (currentProperty != null) {
                currentProperty = currentProperty.concat(new String(ch, start, length));
            }
        }

        @Override
        public void endDocument() {
        }
    }

    HashMap[] scores;
    int nScores;
    String currentProperty;
    HashMap currentScore;
    int lastRank;
}
