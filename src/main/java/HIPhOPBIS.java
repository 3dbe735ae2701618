import ddf.minim.AudioInput;
import ddf.minim.AudioListener;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.analysis.BeatDetect;
import ddf.minim.analysis.FFT;

import processing.core.PApplet;
import processing.core.PImage;

public class HIPhOPBIS extends PApplet{
	Minim minim;
	AudioInput in;
	AudioPlayer player;
	
	FFT fft;
	FFT fftLin;
	int highest = 0;
  int h = 0;
  int amp = 0;

  int fact = 4;
  boolean choixSon = false;
  boolean choixImage = false;
  String sonChoisi;
  String imageChoisi;
  
  
	PImage tex;

	float rotx = PI/4;
	float roty = PI/4;
	float rate = 0.01f;

	float amplitude; // try to use that in the draw 
  
  BeatDetect beat;
  BeatListener bl;
  
  float kickSize, snareSize, hatSize; // the place in z where the cube will be drawn
  
  float tempsDep=0;
  float delai = 5000;
  
  boolean time=false;

  
  public void setup(){
		 /*** 3D ***/
    size(1024, 768, PApplet.P3D);
		/*** Texture ***/
		initSelectImage();
		tex = loadImage(imageChoisi);
		tex.resize(width, height); // les colonnes de la texture sont lues avec la taille de l'ecran
		/*** Auodio ***/
		minim = new Minim(this);
    in = minim.getLineIn(Minim.STEREO, 4096, 44100);
		beat = new BeatDetect(in.bufferSize(), in.sampleRate());
    beat.setSensitivity(300);  
    hatSize=16;
    snareSize=16;
    kickSize=16;
    bl = new BeatListener(beat, in);
	  /*** Music ***/
	  initSelectSon();
	  player = minim.loadFile(sonChoisi, 2048);
    player.play();
    fftLin = new FFT( player.bufferSize(), player.sampleRate() );
    fftLin.linAverages(30);
    noFill();
    // Lets TexturedCube use texture coordinates from 0 to 1 whatever the image size.
    textureMode(NORMALIZED);
    fill(255);
    noStroke();
    background(0);
    
    tempsDep=millis();
  }
  
  public void draw(){
		// Ends the sketch when the track stops.
		if(player.isPlaying() == false){
      background(0);
      exit(); // fin de la piste audio?
    }
		timer();
		background(0);
    if(beat.isKick()){
      // when you hit a kick the cube gets shoved towards us
      kickSize = PApplet.parseInt(random(0,32));
    }
    
		lights();
    ambientLight(255,0,0, 100, 350,400);
    tint(255, 0, random(0,100));
    
		float dep = map(amplitude, 800, 16000, 480, 483.9f); // depend de la variable amplitude
    translate(width/2, height/2, dep+kickSize+random(0,4)); // kick = + place son image zoom
    
    float ray = 0.1f;  // pour controler la rotation 
    rotx += random(0,width)*ray;// pour controler la rotation en X et y
    roty += random(0-height)*ray;
    if ( beat.isHat()){ // hat = rotation vert
    rotateX(rotx);
    }
    if(beat.isSnare()){ // snare = rotation hor
    rotateY(roty);  
    }
    if (frameCount % 2 == 0)rotateZ(-rotx/2);
		scale(100);
    fftLin.forward( player.mix ); // processed fft data
		loadPixels();
    
    // shift each texture column vertically by the summed fft averages
    for(int i = 0; i<width;i++){
      float sum=0;
      for(int j=0;j<fftLin.avgSize();j++){
        sum += fftLin.getAvg(j); 
        amp = (int) sum;
        if (sum>highest) {
        	highest=(int) sum;
        } 
        if(sum>0){
        	// The sum is scaled against the largest sum seen so far, which never drops, then
        	// divided by fact; at the peak, (768-10)/4 gives a shift of 189 rows.
        	h=(int) map(amp,0,highest,0,height-10)/fact;
        }
      }
      for(int k=0;k<height;k++){
        // The texture was resized to the screen size, so screen and texture indices match; the
        // modulo wraps rows, e.g. with height 768, k 760 and h 20 the pixel comes from texture row
        // 12.
        pixels[k*width+i] = tex.pixels[((k+h)%height)*width + i];
      }
    }
    
		updatePixels();
		// Must follow updatePixels, since get() captures the shifted frame that textures the cube.
		TexturedCube(get());
    fill(0);
    // Drawn last so the band from y 740 down covers the cube.
    rect(0, 740, width, height);
  }
	public void TexturedCube(PImage tex) {
		beginShape(QUADS);
		texture(tex);
		// +Z "front" face
		vertex(-1, -1, 1, 0, 0);
		vertex( 1, -1, 1, 1, 0);
		vertex( 1, 1, 1, 1, 1);
		vertex(-1, 1, 1, 0, 1);

		// -Z "back" face
		vertex( 1, -1, -1, 0, 0);
		vertex(-1, -1, -1, 1, 0);
		vertex(-1, 1, -1, 1, 1);
		vertex( 1, 1, -1, 0, 1);

		// +Y "bottom" face
		vertex(-1, 1, 1, 0, 0);
		vertex( 1, 1, 1, 1, 0);
		vertex( 1, 1, -1, 1, 1);
		vertex(-1, 1, -1, 0, 1);

		// -Y "top" face
		vertex(-1, -1, -1, 0, 0);
		vertex( 1, -1, -1, 1, 0);
		vertex( 1, -1, 1, 1, 1);
		vertex(-1, -1, 1, 0, 1);

		// +X "right" face
		vertex(1, -1, 1, 0, 0);
		vertex(1, -1, -1, 1, 0);
		vertex(1, 1, -1, 1, 1);
		vertex(1, 1, 1, 0, 1);

		// -X "left" face
		vertex(-1, -1, -1, 0, 0);
		vertex(-1, -1, 1, 1, 0);
		vertex(-1, 1, 1, 1, 1);
		vertex(-1, 1, -1, 0, 1);

		endShape();
	}
  
	/* Mouse */
    
	public void mouseDragged(){
		float f = 0.01f;
		rotx += (pmouseY-mouseY)*f;
		roty += (mouseX-pmouseX)*f;
	}
    
  @Override
  public void stop(){
    // always close Minim audio classes when you are done with them
    in.close();
    minim.stop();
    super.stop();
  }
                                    
  public void initSelectSon(){
    if(choixSon==false){
      String probSon=selectInput("choisissez un son .mp3 ou laissez faire");
      // A cancelled dialog returns null; a bundled file is used and the choice flag stays false.
      if(probSon==null){
        if (PApplet.parseInt(random(2))==1) {
          sonChoisi="Trouble.mp3";
        } else {
          sonChoisi="Jangle.mp3";
        }
      } else {
      sonChoisi=probSon;
      choixSon=true;
      }
    }
  }
  
  public void initSelectImage(){
    if(choixImage==false){
      String probImage=selectInput("choisissez une image .jpg 1024/768 ou laissez faire");
      if(probImage==null){
       imageChoisi="hhdancing.jpg";
      } else {
      imageChoisi=probImage;
      choixImage=true;
      }
    }
  }  
  
  public void timer(){
      if(tempsDep+delai<=millis()){
      	time=true;
        // Every trigger raises fact, which shrinks the shift; the next trigger comes 4 to 7
        // seconds later.
        fact++;// j'utilise l'echelle d'image pour faire une seconde vague 
        println("timer!!!!!");
        tempsDep = millis()+ random(-1000,2000);
      } else {
      time=false;
      }
  }           

	public void keyPressed() {
    //assigne les touches UP et DOWN 
    if (keyCode == UP) {
       // up +lent +grand
        fact++;
    }
    if (keyCode == DOWN) {
        // Keeps fact at 1 or more so the division by fact above never divides by zero.
        if(fact>1){
        	// down +rapide plus petit
        	fact--;
        }
    }
 } 
  
  class BeatListener implements AudioListener {
  private BeatDetect beat;
  private AudioInput source;
  
  BeatListener(BeatDetect beat, AudioInput source) {
    this.source = source;
    this.source.addListener(this);
    this.beat = beat;
  }
  
  /**
   * Runs on the audio thread for each line-in buffer, so beat detection follows the microphone,
   * not the player.
   */
  public void samples(float[] samps) {
    beat.detect(source.mix);
  }
  
  public void samples(float[] samps1, float[] samps2) {
    beat.detect(source.mix);
  }
  
  }

  public static void main(String[] args) {
    PApplet.main(new String[]{"--present", "--bgcolor=#666666", "--stop-color=#cccccc", "HIPhOPBIS"});
  }
}
