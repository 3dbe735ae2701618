/*
 * Tests the HIPhOPBIS sketch: file dialogs, a live run with audio, key and mouse handlers, and the
 * timer. A subclass replaces the file dialog with canned answers held in static fields, so each
 * test sets those fields before it builds or launches a sketch.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;

public class HIPhOPBISTest {
  static final String IMAGE = new File("src/test/resources/picked.jpg").getAbsolutePath();
  static final String SON = new File("src/test/resources/kicks.mp3").getAbsolutePath();

  /** Le sketch dont les dialogues rendent ce que l'utilisateur choisit, null pour annuler. */
  public static class Choix extends HIPhOPBIS {
    static String image, son;
    /**
     * Holds the last instance built, because PApplet.main creates the sketch by reflection and the
     * test has no other way to reach it.
     */
    static Choix sketch;

    public Choix() {
      sketch = this;
    }

    @Override
    public String selectInput(String prompt) {
      // Answers image prompts with image and every other prompt with son; null stands for a
      // cancelled dialog.
      return prompt.contains("image") ? image : son;
    }
  }

  @Test
  public void lesDialoguesChoisissentOuLaissentFaire() {
    Choix.image = IMAGE;
    Choix.son = null;
    Choix s = new Choix();
    s.initSelectImage();
    s.initSelectSon();
    assertEquals(IMAGE, s.imageChoisi);
    assertTrue(s.choixImage);
    assertTrue(s.sonChoisi.equals("Trouble.mp3") || s.sonChoisi.equals("Jangle.mp3"));
    assertFalse(s.choixSon);
    Choix.image = null;
    Choix.son = SON;
    s = new Choix();
    s.initSelectImage();
    s.initSelectSon();
    // A cancelled dialog keeps the default file and leaves its choice flag false.
    assertEquals("hhdancing.jpg", s.imageChoisi);
    assertFalse(s.choixImage);
    assertEquals(SON, s.sonChoisi);
    assertTrue(s.choixSon);
  }

  @Test
  public void leSpectacleJoueLeChoix() throws Exception {
    Choix.image = IMAGE;
    Choix.son = SON;
    PApplet.main(new String[] {Choix.class.getName()});
    Choix s = Choix.sketch;
    boolean kick = false, vague = false;
    // Polls every 5 ms for up to 15 s, stopping early once a kick has been seen and h has turned
    // positive.
    for (long fin = System.currentTimeMillis() + 15000; System.currentTimeMillis() < fin && !(kick && vague); Thread.sleep(5)) {
      kick |= s.beat != null && s.beat.isKick();
      vague |= s.h > 0;
    }
    int frames = s.frameCount;
    Thread.sleep(200);
    assertTrue(s.frameCount > frames);
    PImage choisie = s.loadImage(IMAGE);
    choisie.resize(s.width, s.height);
    // Pixel (9, 700) of the texture must match the chosen image scaled to the window size.
    assertEquals(choisie.get(9, 700), s.tex.get(9, 700));
    assertTrue(s.player.isPlaying());
    assertTrue(vague);
    assertTrue(kick);
    s.noLoop();
    s.stop();
  }

  @Test
  public void lesTouchesChangentLEchelle() {
    HIPhOPBIS s = new HIPhOPBIS();
    s.keyCode = HIPhOPBIS.UP;
    s.keyPressed();
    assertEquals(5, s.fact);
    s.keyCode = HIPhOPBIS.DOWN;
    // Six presses down from 5 would go below 1, so the assertion expects fact to stop at 1.
    for (int i = 0; i < 6; i++) s.keyPressed();
    assertEquals(1, s.fact);
  }

  @Test
  public void laSourisTourneLeCube() {
    HIPhOPBIS s = new HIPhOPBIS();
    s.pmouseY = 10;
    s.mouseX = 30;
    s.mouseDragged();
    // Both angles start at PI/4; a drag of 10 and 30 pixels adds 0.1 and 0.3.
    assertEquals(HIPhOPBIS.PI / 4 + 0.1f, s.rotx, 1e-5f);
    assertEquals(HIPhOPBIS.PI / 4 + 0.3f, s.roty, 1e-5f);
  }

  @Test
  public void leTimerAjouteUneVague() {
    HIPhOPBIS s = new HIPhOPBIS();
    // Backdates the start by delai so the first timer call finds the delay already elapsed.
    s.tempsDep = s.millis() - s.delai;
    s.timer();
    assertTrue(s.time);
    assertEquals(5, s.fact);
    s.timer();
    assertFalse(s.time);
    assertEquals(5, s.fact);
  }
}
