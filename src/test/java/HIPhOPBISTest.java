import static org.junit.Assert.*;

import org.junit.Test;

public class HIPhOPBISTest {
  @Test
  public void lesTouchesChangentLEchelle() {
    HIPhOPBIS s = new HIPhOPBIS();
    s.keyCode = HIPhOPBIS.UP;
    s.keyPressed();
    assertEquals(5, s.fact);
    s.keyCode = HIPhOPBIS.DOWN;
    for (int i = 0; i < 6; i++) s.keyPressed();
    assertEquals(1, s.fact);
  }

  @Test
  public void laSourisTourneLeCube() {
    HIPhOPBIS s = new HIPhOPBIS();
    s.pmouseY = 10;
    s.mouseX = 30;
    s.mouseDragged();
    assertEquals(HIPhOPBIS.PI / 4 + 0.1f, s.rotx, 1e-5f);
    assertEquals(HIPhOPBIS.PI / 4 + 0.3f, s.roty, 1e-5f);
  }

  @Test
  public void leTimerAjouteUneVague() {
    HIPhOPBIS s = new HIPhOPBIS();
    s.tempsDep = s.millis() - s.delai;
    s.timer();
    assertTrue(s.time);
    assertEquals(5, s.fact);
    s.timer();
    assertFalse(s.time);
    assertEquals(5, s.fact);
  }
}
