/*
 * Runs a desktop-style shell on a full-screen game canvas. It has a pointer steered by held keys,
 * windows for files, audio, pictures and settings, and a falling-block game. run calls R, which
 * gives every static field a starting value, loads the images and then repeats one frame forever:
 * sample heldkey into keycode, move the pointer, draw the window picked by activewindow, then any
 * open menu, the bottom bar and the pointer, then repaint and sleep. The button helpers draw
 * themselves and report a click in the same call, and lockall makes them ignore the pointer while
 * a menu is open. Dialog actions set a Form or Alert current, busy-poll FW.lastcommand for the
 * wanted command and then make T current again, while the game runs its own nested loop in
 * runtetris until the player quits from its end screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Keeps all program state in static fields, so the logic and drawing methods are static and reach
 * the canvas through T, the Graphics through G and the shown image through I; the constructor,
 * paint, run and the key and visibility callbacks are the only instance members.
 */
public class M
extends GameCanvas
implements Runnable
{
    /**
     * Created in R and read only by createnewblock, which takes a shape and a colour from it.
     */
    public static Random RNG;
    /**
     * Written by the key callbacks and read inside busy-wait loops on the thread that runs R;
     * volatile makes each pass of those loops see a fresh value. lastkey feeds the game and its
     * welcome screen, heldkey feeds pointer motion and the key waits.
     */
    public static volatile int lastkey, heldkey;
    /**
     * Only IC[0] is used, as the counter of the loop in R that fills mc_array.
     */
    public static int[] IC;
    public static Image I;public static M T; public static Graphics G;
    /**
     * Each line is centred by halving the width left over beside it. Anchor 20 is
     * Graphics.TOP|LEFT, so the coordinates give the text's top-left corner. Example: a 240-pixel
     * screen and a 90-pixel title put the title at x=75. setsizes must run first, because
     * screenwidth and screenheight come from it.
     */
    public static void welcomescreen() throws Exception {
      int y=0;String s1=new String();int f=0;int b=0;
      // Drops the press that started the game, so that the screen waits for a new one.
      lastkey=0;
      G.setColor(255,255,255);
      G.fillRect(0,0,screenwidth,screenheight);
      G.setColor(0,0,255);
      G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE));
      s1=new String("Tetris");
      y=(screenwidth-G.getFont().stringWidth(s1))/2;
      // b is the top of the next line: the title starts half its height above the centre, and each
      // later line starts one font height lower.
      b=(screenheight-G.getFont().getHeight())/2;
      G.drawString(s1,y,b,20);
      b+=G.getFont().getHeight();
      G.setColor(0,0,0);
      G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      s1=new String("Created with MIDletPascal");
      y=(screenwidth-G.getFont().stringWidth(s1))/2;
      G.drawString(s1,y,b,20);
      b+=G.getFont().getHeight();
      s1=new String("Press any key");
      y=(screenwidth-G.getFont().stringWidth(s1))/2;
      G.drawString(s1,y,b,20);
      T.repaint();
      // serviceRepaints waits until the pending paint has run, so the screen is visible before the
      // wait loop starts.
      T.serviceRepaints();
      // Busy-waits until keyPressed sets lastkey, then clears it so the same press does not also
      // reach the game.
      do {
      f = lastkey;
      if(f!=0) lastkey = 0;
      } while(f==0);
    }
    /**
     * Shows the end screen, adds Play and Quit commands to FW.CD and waits for one of them.
     * runtetris starts another game each time this returns 0.
     */
    public static int gameover() throws Exception {
      Command s2=new Command(new String(),Command.SCREEN,1);
      Command s3=new Command(new String(),Command.SCREEN,1);
      Command c1=new Command(new String(),Command.SCREEN,1);
      int y=0;String s1=new String();int f=0;int b=0;
      G.setColor(255,255,255);
      G.fillRect(0,0,screenwidth,screenheight);
      G.setColor(255,0,0);
      G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE));
      s1=new String("Game over!");
      y=(screenwidth-G.getFont().stringWidth(s1))/2;
      b=(screenheight-G.getFont().getHeight())/2;
      G.drawString(s1,y,b,20);
      b+=G.getFont().getHeight();
      T.repaint();
      T.serviceRepaints();
      s2=new Command("Play",Command.SCREEN,1);
      s3=new Command("Quit",Command.EXIT,1);
      FW.CD.addCommand(s2);
      FW.CD.addCommand(s3);
      // Polls every 100 ms and clears FW.lastcommand after reading it, so a later loop does not
      // see the same command again.
      do {
      Thread.sleep(100);
      c1=FW.lastcommand;
      if(c1!=null) FW.lastcommand=null;
      } while(c1==null);
      f=0;
      // Only Quit gives -1; any other command that arrives, Play included, gives 0.
      if(c1==s3) f=-1;
      // Both commands are removed before returning, so the screen that follows does not keep them.
      FW.CD.removeCommand(s2);
      FW.CD.removeCommand(s3);
      return(f);
				
    }
    public static int screenwidth, screenheight;
    /**
     * Fits a 10-by-15 field of square cells into I. blocksize is the smaller of width/10 and
     * height/15, and the margins centre the field. Example: 240x320 gives 24 and 21, so blocksize
     * is 21, screenx is (240-210)/2=15 and screeny is (320-315)/2=2.
     */
    public static void setsizes() throws Exception {
      int b=0;int c=0;
      screenwidth=I.getWidth();
      screenheight=I.getHeight();
      b=screenwidth/10;
      c=screenheight/15;
      if(c>b) blocksize=b; else blocksize=c;
      screenx=(screenwidth-blocksize*10)/2;
      screeny=(screenheight-blocksize*15)/2;
    }
    /**
     * Indexed [column][row], 10 by 15, with row index 0 at the bottom of the well; 0 is an empty
     * cell, and 1 to 6 is a colour code as drawblock maps it.
     */
    public static int[][] gamefield;
    /**
     * Sets all 150 cells to 0, the value every other game method reads as empty.
     */
    public static void initializegamefield() throws Exception {
      for(int x1=1;x1<=10;x1++) {
        for(int y1=1;y1<=15;y1++) {
          gamefield[x1-1][y1-1]=0;
        }
      }
    }
    /**
     * The falling piece as a 4x4 grid, indexed like gamefield with row 0 lowest. Cell [i][j] lies
     * on field column blockx+i+1 and row blocky+j+1, counting field cells from 1.
     */
    public static int[][] block;
    public static int blockx, blocky;
    /**
     * Pixel side of one cell, from setsizes; screenx and screeny are the left and top margins that
     * centre the field.
     */
    public static int blocksize;
    public static int screenx,screeny;
    /**
     * Writes 'Lines: ' and the cleared-line count centred on the screen; redrawgamescreen calls it
     * after the cells, so the text lies over the field.
     */
    public static void drawscore() throws Exception {
      String s=new String();int c=0;
      c=score;
      s=("Lines: ")+c;
      String s1=new String(s);
      int x1=G.getFont().stringWidth(s1);
      int y1=G.getFont().getHeight();
      G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      G.setColor(0,0,0);
      G.drawString(s1,(screenwidth-x1)/2,(screenheight-y1)/2,20);
      
    }
    /**
     * Draws one cell at 1-based field column x and row y in the colour coded by c. Rows count up
     * from the bottom, so the cell's top edge is screenheight-screeny-y*blocksize. Example: height
     * 320, screeny 2, blocksize 21 and y=1 give a top of 297, so the lowest row ends where the
     * bottom margin starts, at 318.
     */
    public static void drawblock(int x,int y,int c) throws Exception {
      int r=0;int g=0;int bl=0;
      // Colour codes: 1 red, 2 green, 3 blue, 4 red+green, 5 red+blue, 6 green+blue; any other
      // value leaves all three channels at 0.
      if(c==1) r=255;
      if(c==2) g=255;
      if(c==3) bl=255;
      if(c==4) {r=255;g=255;}
      if(c==5) {r=255;bl=255;}
      if(c==6) {g=255;bl=255;}
      // Empty cells and any cell outside columns 1..10 or rows 1..15 are skipped, so callers can
      // pass every cell of a 4x4 grid without checking bounds.
      if( (c!=0) & (y>0) & (y<=15) & (x>0) & (x<=10) ) {
        x--;
        G.setColor(r,g,bl);
        G.fillRect(screenx+x*blocksize,screenheight-screeny-y*blocksize,blocksize,blocksize);
        // The outline uses half of each channel, so a red cell gets a dark red border; drawRect
        // spans one pixel more than fillRect in each direction.
        G.setColor(r/2,g/2,bl/2);
        G.drawRect(screenx+x*blocksize,screenheight-screeny-y*blocksize,blocksize,blocksize);
      }
    }
    /**
     * Rebuilds the whole game frame and shows it at once: black screen, white well, settled cells,
     * the piece on top, then the score. Each accepted move or rotation calls it, so nothing is
     * redrawn piece by piece.
     */
    public static void redrawgamescreen() throws Exception {
      G.setColor(0,0,0);
      G.fillRect(0,0,screenwidth,screenheight);
      G.setColor(255,255,255);
      // The extra pixel leaves room for the outline of the last column, which drawRect draws one
      // pixel past the cell.
      G.fillRect(screenx,screeny,10*blocksize+1,15*blocksize+1);
      for(int x1=1;x1<=10;x1++) {
        for(int y1=1;y1<=15;y1++) {
          drawblock(x1,y1,gamefield[x1-1][y1-1]);
        }
      }
      for(int x1=1;x1<=4;x1++) {
        for(int y1=1;y1<=4;y1++) {
          drawblock(x1+blockx,y1+blocky,block[x1-1][y1-1]);
        }
      }
      drawscore();
      T.repaint();
      T.serviceRepaints();
    }
    public static int score;
    /**
     * Fills block with one of seven shapes in a single colour from 1 to 6, then redraws. Each
     * branch writes all 16 cells, so nothing of the previous piece remains. Callers set blockx and
     * blocky; this method does not.
     */
    public static void createnewblock() throws Exception {
      int f=0;int t=0;
      // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is never negative: f
      // is 0..6 and t is 1..6.
      f=(RNG.nextInt()&Integer.MAX_VALUE)%7;
      t=(RNG.nextInt()&Integer.MAX_VALUE)%6+1;
      // Second index 3 is the top row of the grid, so shape 0 is a 2x2 square in columns 1 and 2
      // of the top two rows.
      if(f==0) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=t; 
        block[3-1][4-1]=t; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=t; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=0; 
        block[3-1][2-1]=0; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      // Shape 1 is a vertical line of four in column 1.
      if(f==1) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=t; 
        block[3-1][4-1]=0; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=0; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=t; 
        block[3-1][2-1]=0; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=t; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      if(f==2) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=t; 
        block[3-1][4-1]=0; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=t; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=0; 
        block[3-1][2-1]=t; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      if(f==3) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=0; 
        block[3-1][4-1]=t; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=t; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=t; 
        block[3-1][2-1]=0; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      if(f==4) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=t; 
        block[3-1][4-1]=0; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=0; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=t; 
        block[3-1][2-1]=t; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      if(f==5) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=0; 
        block[3-1][4-1]=t; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=0; 
        block[3-1][3-1]=t; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=0; 
        block[2-1][2-1]=t; 
        block[3-1][2-1]=t; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      // Shape 6 is three cells across row 1 with one cell above the middle.
      if(f==6) { 
        block[1-1][4-1]=0; 
        block[2-1][4-1]=0; 
        block[3-1][4-1]=0; 
        block[4-1][4-1]=0; 
        block[1-1][3-1]=0; 
        block[2-1][3-1]=t; 
        block[3-1][3-1]=0; 
        block[4-1][3-1]=0; 
        block[1-1][2-1]=t; 
        block[2-1][2-1]=t; 
        block[3-1][2-1]=t; 
        block[4-1][2-1]=0; 
        block[1-1][1-1]=0; 
        block[2-1][1-1]=0; 
        block[3-1][1-1]=0; 
        block[4-1][1-1]=0; 
      }
      redrawgamescreen();
    }
    /**
     * Scans rows from bottom to top. A row with no empty cell is removed by copying every higher
     * row down by one and clearing row 15. Each removed row adds one to score, and every fifth
     * line cuts the drop delay to 9/10 with integer division: 500, 450, 405, 364.
     */
    public static void removefulllines() throws Exception {
      int b=0;int f=0;
      for(int y1=1;y1<=15;y1++) {
        f=(-1);
        for(int x1=1;x1<=10;x1++) {
          if(gamefield[x1-1][y1-1]==0) f=0;
        }
        if(f!=0) {
          for(int y2=y1+1;y2<=15;y2++) {
            for(int x1=1;x1<=10;x1++) {
              b=gamefield[x1-1][y2-1];
              gamefield[x1-1][y2-1-1]=b;
            }
          }
          for(int x1=1;x1<=10;x1++) {
            gamefield[x1-1][15-1]=0;
          }
          score+=(1-1)+1;
          if((score%5)==0) gamespeeddelay=gamespeeddelay*9/10;
          // The row that just received the cells from above is checked again. Example: rows 3 and
          // 4 are full; clearing row 3 moves old row 4 into it, and y1 steps back so the loop
          // tests row 3 again and clears it too.
          y1--;
        }
      }
    }
    /**
     * Stamps the piece's non-empty cells into gamefield, clears full rows, then spawns a new piece
     * at the top centre. If the new piece already overlaps settled cells, gamerunning becomes 0
     * and the loop in runtetris ends the game.
     */
    public static void blockisdown() throws Exception {
      int t=0;
      for(int x1=1;x1<=4;x1++) {
        for(int y1=1;y1<=4;y1++) {
          if(block[x1-1][y1-1]!=0) {
            t=block[x1-1][y1-1];
            gamefield[x1+blockx-1][y1+blocky-1]=t;
          }
        }
      }
      removefulllines();
      // (10-4)/2=3 puts the grid on columns 4..7, and 15-4=11 puts it on rows 12..15, the top
      // four.
      blockx=(10-4)/2;
      blocky=15-4;
      createnewblock();
      if(blockpositionvalid()==0) gamerunning=0;
    }
    /**
     * Returns -1 when every non-empty piece cell lies on columns 1..10, on rows 1..15 and on an
     * empty field cell, and 0 otherwise. Example: blockx -1 with a filled cell in grid column 0
     * gives field column 0, which fails the first test.
     */
    public static int blockpositionvalid() throws Exception {
      int f=0;int t=0;int b=0;
      f=(-1);
      for(int x1=1;x1<=4;x1++) {
        for(int y1=1;y1<=4;y1++) {
          if(block[x1-1][y1-1]!=0) {
            b=blockx+x1;
            t=blocky+y1;
            // The else-if order reads gamefield only after both coordinates have passed their
            // range tests, so the array index is always in bounds.
            if(b<=0) f=0; else if(b>10) f=0;
            else if(t<=0) f=0; else if(t>15) f=0;
            else if(gamefield[b-1][t-1]!=0) f=0;
          }
        }
      }
      return(f);
    }
    /**
     * Turns the piece a quarter turn by transposing the grid and then reversing the second index
     * within each column. Example: cell [3][0] goes to [0][3] in the transpose and to [0][0] in
     * the reversal. rotateright is the exact inverse, so a rejected turn is undone by calling it;
     * that call checks the restored position and redraws when it is valid.
     */
    public static void rotateleft() throws Exception {
      int b=0;int b2=0;
      for(int x1=1;x1<=4;x1++) {
        for(int y1=x1;y1<=4;y1++) {
          b=block[x1-1][y1-1];
          b2=block[y1-1][x1-1];
          block[x1-1][y1-1]=b2;
          block[y1-1][x1-1]=b;
        }
      }
      for(int y1=1;y1<=4;y1++) {
        b=block[y1-1][1-1];
        b2=block[y1-1][4-1];
        block[y1-1][1-1]=b2;
        block[y1-1][4-1]=b;
        b=block[y1-1][2-1];
        b2=block[y1-1][3-1];
        block[y1-1][2-1]=b2;
        block[y1-1][3-1]=b;
      }
      if(blockpositionvalid()==0) rotateright(); else redrawgamescreen();
    }
    /**
     * Transposes the grid and then reverses the first index, the inverse of rotateleft. Example:
     * cell [0][0] stays [0][0] in the transpose and goes to [3][0] in the reversal, undoing the
     * example in rotateleft.
     */
    public static void rotateright() throws Exception {
      int b=0;int b2=0;
      for(int x1=1;x1<=4;x1++) {
        for(int y1=x1;y1<=4;y1++) {
          b=block[x1-1][y1-1];
          b2=block[y1-1][x1-1];
          block[x1-1][y1-1]=b2;
          block[y1-1][x1-1]=b;
        }
      }
      for(int x1=1;x1<=4;x1++) {
        b=block[1-1][x1-1];
        b2=block[4-1][x1-1];
        block[1-1][x1-1]=b2;
        block[4-1][x1-1]=b;
        b=block[2-1][x1-1];
        b2=block[3-1][x1-1];
        block[2-1][x1-1]=b2;
        block[3-1][x1-1]=b;
      }
      if(blockpositionvalid()==0) rotateleft(); else redrawgamescreen();
    }
    /**
     * Moves the piece by (a,b) cells and keeps the move only if the new position is valid. A
     * rejected sideways move is undone with no redraw. A rejected downward move (b not 0) means
     * the piece rests, so blockisdown stamps it and spawns the next one.
     */
    public static void moveblock(int a,int b) throws Exception {
      blockx+=a;
      blocky+=b;
      if(blockpositionvalid()==0) { blockx-=a; blocky-=b; if(b!=0) blockisdown(); }
      else redrawgamescreen();
    }
    /**
     * Handles at most one key per call: UP and FIRE rotate, DOWN drops one row, and LEFT and RIGHT
     * shift.
     */
    public static void processkeyactions() throws Exception {
      int a=0;
      a=lastkey;
      if(a!=0) lastkey=0;
      // lastkey is cleared once it is read, so each key press gives exactly one move.
      if(a!=0) a=T.getGameAction(a); else a=0;
      if(a==UP) rotateleft();
      if(a==FIRE) rotateright();
      if(a==DOWN) moveblock(0,-1);
      if(a==LEFT) moveblock(-1,0);
      if(a==RIGHT) moveblock(1,0);
    }
    public static int time;
    public static int gamerunning;
    public static int gamespeeddelay;
    /**
     * Drops the piece one row once more than gamespeeddelay milliseconds have passed since time.
     * Example: a delay of 500 and a time of 10000 give a drop at 10501.
     */
    public static void checktime() throws Exception {
      int cnt_time=0;
      cnt_time=(int)System.currentTimeMillis();
      // The milliseconds are cut to int and can wrap. A negative difference also counts as due, so
      // the timer restarts rather than stalling.
      if( (cnt_time-time > gamespeeddelay) | (cnt_time-time < 0) ) {
        moveblock(0,-1);
        time=cnt_time;
      }
    }
    public static int gamepaused;
    public static Command pausecommand, quitcommand, clickedcommand;
    /**
     * Runs the game to its end on the calling thread, so the desktop loop in R waits until it
     * returns. Each pass of the outer loop sets up a fresh game, runs frames until gamerunning is
     * 0, and asks gameover whether to play again.
     */
    public static void runtetris() throws Exception {
      setsizes();
      // The welcome screen is shown once per call, not before each replay.
      welcomescreen();
      G.setFont(Font.getDefaultFont());
      do {
      initializegamefield();
      // Starting delay between automatic drops, in milliseconds; removefulllines shortens it.
      gamespeeddelay=500;
      score=0;
      createnewblock();
      // Same start position that blockisdown uses: columns 4..7, rows 12..15.
      blockx=(10-4)/2;
      blocky=15-4;
      // Starts the drop timer now, so the first automatic drop comes gamespeeddelay ms after the
      // game appears.
      time=(int)System.currentTimeMillis();
      gamerunning=(-1);
      redrawgamescreen();
      gamepaused=0;
      pausecommand=new Command("Pause",Command.SCREEN,1);
      quitcommand=new Command("Quit",Command.OK,1);
      FW.CD.addCommand(pausecommand);
      FW.CD.addCommand(quitcommand);
      while(gamerunning!=0) {
        // Flags here hold only 0 or -1, so this passes only when both FW.paused and gamepaused are 0.
        if((~FW.paused&~gamepaused)!=0) {
          // While the game is paused, no keys or drops are handled, but the commands below are
          // still polled; this is how Pause can be turned off again.
          processkeyactions();
          checktime();
        }
        clickedcommand=FW.lastcommand;
        if(clickedcommand!=null) FW.lastcommand=null;
        // Quit ends only this game; the end screen that follows decides whether the whole method
        // returns.
        if(clickedcommand==quitcommand) gamerunning=0;
        // XOR with -1 flips every bit, so gamepaused toggles between 0 and -1.
        if(clickedcommand==pausecommand) gamepaused^=(-1);
      }
      // These commands are removed before gameover adds its own, so the two sets are never shown
      // together.
      FW.CD.removeCommand(pausecommand);
      FW.CD.removeCommand(quitcommand);
      } while(gameover()==0);
      // Restores the small monospace font that R selects for the desktop.
      G.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      G.setColor(0,0,0);
    }
  public static int lastcallok;
  /**
   * 1-based index into mc_array of the file the popup acts on; mycomputer sets it when a file
   * entry is clicked.
   */
  public static int fmindex;
  public static int media;
  public static int k;
  public static Image ipuskbutton;
  public static Image ilogo;
  public static Image ilistup;
  public static Image ilistdown;
  public static Image ipanel;
  public static Image iminimize;
  public static Image imbtitle;
  public static Image iminicp;
  public static Image iminicpmouse;
  public static Image iminimycomputer;
  public static Image iminiviewer;
  public static Image imusicicon;
  public static Image iminiwmp;
  public static Image iimageicon;
  /**
   * Directory whose entries are in mc_array. showdir compares it with mc_path2, the requested
   * directory, and lists again when they differ; an empty path means the list of roots.
   */
  public static String mc_path;
  public static Image idiricon;
  public static Image iup;
  public static Image ikomp;
  public static String mc_data;
  public static String mc_fdata;
  public static String mc_path2;
  public static Image ifileicon;
  /**
   * 999 entries; a listing ends at the first empty string, and the list and scroll code in
   * mycomputer relies on that marker.
   */
  public static String[] mc_array;
  /**
   * 1-based index of the first entry shown in the file list.
   */
  public static int startposition;
  public static Image ioff;
  public static int id_string;
  public static Image icancel;
  public static Image idown;
  public static Image ibutton;
  public static Image ititle;
  public static Image ix;
  public static Image iwmpdown;
  public static Image iwmpplay;
  public static Image iwmpstop;
  public static Image iwmpsound;
  public static Image imouse;
  public static Image iwmp;
  public static Image iexplorer;
  public static Image itetris;
  public static Image imail;
  public static Image ipicdir;
  public static Image ipic;
  public static Image nil;
  public static Image iscreen;
  public static Image imouse1;
  public static Image imouse2;
  public static Image imouse3;
  public static Image ifon;
  public static Image ikursor;
  /**
   * Non-zero while the popup or start menu is open; the button helpers, showhint and desktop then
   * ignore the pointer.
   */
  public static int lockall;
  /**
   * heldkey sampled once per frame in R; widgets read this copy, so every check in one frame sees
   * the same key.
   */
  public static int keycode;
  public static String wmpfilename;
  public static int wmpisactive;
  public static int cpisactive;
  public static int cpmouseisactive;
  public static int cpsysinfoisactive;
  public static int mycomputerisactive;
  public static int viewerisactive;
  public static String screenshots_path;
  public static String tmp_string;
  /**
   * Directory and name saved by the popup's shortcut item. A non-empty shortcutname adds a desktop
   * icon that opens this file.
   */
  public static String shortcutpath;
  public static String shortcutname;
  public static int requestresult;
  /**
   * false keeps key events flowing to keyPressed and keyReleased, which feed lastkey and heldkey;
   * full-screen mode gives the whole display to the canvas.
   */
  public M() {
    super(false);
    setFullScreenMode(true);
  }
  public void paint(Graphics g) {
    g.drawImage(I, 0, 0, 20);
  }
  /**
   * Runs R on this thread; any exception it throws ends the application through
   * FW.fw.destroyApp(true).
   */
  public void run() {
    try {
      R();
      return;
    }
    catch(Exception e) {
      FW.fw.destroyApp(true);
      return;
    }
  }
  /**
   * lastkey is a one-shot key that readers clear. heldkey stays set until the key is released,
   * which allows held-key cursor movement, or until another screen is shown, which then gets the
   * release. A screen that is set current again while shown may be told it is hidden: the key
   * stays held then.
   */
  public void keyPressed(int k) {
    lastkey = k;
    heldkey = k;
  }
  /**
   * Clears heldkey on any release, even of a key other than the last one pressed. Example: hold
   * LEFT, press FIRE, release LEFT, and heldkey is 0 while FIRE is still down.
   */
  public void keyReleased(int key) {
    heldkey = 0;
  }
  protected void hideNotify() {
    if(!isShown()) heldkey = 0;
  }
  /**
   * Set to -1 by actions that react to FIRE. At the end of the frame R then waits until FIRE is
   * released, so a held key does not repeat the action in the next frame.
   */
  public static int delayafterdraw;
  /**
   * Which window R draws each frame: 0 desktop, 1 audio player, 2 control panel, 3 pointer choice,
   * 4 file browser, 5 picture viewer, 6 system info. The *isactive flags keep a window's
   * bottom-bar button while another window is shown.
   */
  public static int activewindow;
  /**
   * Plays the shutdown sound if it loads, shows the wallpaper centred on black for one second and
   * a black screen for one more, then calls FW.fw.destroyApp(true).
   */
  public static void wexit() throws Exception {
    // The nested ifs stop at the first call that returns 0, so a failed load skips playing; the
    // screens below appear either way.
    if (P.load("/Windows_Shutdown.mp3", "audio/mpeg") != 0) {
      if (P.setloopcount(1) != 0) {
        if (P.play() != 0) {
          lastcallok = -1;
        }
      }
    }
    G.setColor(0,0,0);
    G.fillRect(0,0,I.getWidth(),I.getHeight());
    G.drawImage(ifon,I.getWidth()/2-ifon.getWidth()/2,I.getHeight()/2-ifon.getHeight()/2,20);
    T.repaint();
    T.serviceRepaints();
    Thread.sleep(1000);
    G.setColor(0,0,0);
    G.fillRect(0,0,I.getWidth(),I.getHeight());
    T.repaint();
    T.serviceRepaints();
    Thread.sleep(1000);
    FW.fw.destroyApp(true);
    // join on the current thread waits for that same thread to end, so this call does not return
    // while the thread runs and the caller does not resume.
    Thread.currentThread().join();
    Thread.sleep(1000);
  }
  /**
   * Opening or closing the file popup also locks or unlocks the other widgets through lockall.
   */
  public static void turnpopup(int i) throws Exception { lockall=i; popupisactive=i; popupx=cursorx+2; popupy=cursory+2; }
  /**
   * Draws a 50x19 button image with its label centred. It returns -1 when the pointer is strictly
   * inside the button while keycode is FIRE, and 0 otherwise. Example: at x=10, y=100 the pointer
   * must meet 10<x<60 and 100<y<119. While lockall is set it always returns 0.
   */
  public static int drawbutton(String s, int x, int y) throws Exception {
    int a=0;
    G.drawImage(ibutton,x,y,20);
    G.setColor(0,0,0);
    G.drawString(s,x+50/2-G.getFont().stringWidth(s)/2,y+19/2-G.getFont().getHeight()/2,20);
    a=((cursorx>x)&(cursorx<x+50)&(cursory>y)&(cursory<y+19)&((keycode!=0?T.getGameAction(keycode):0)==FIRE))?-1:0;
    if(lockall!=0) a=0;
    return(a);
  }
  /**
   * Draws one row of the file list, 15 pixels high: blue with white text while the pointer is over
   * it and lockall is clear. It returns -1 on FIRE over the row. The hit area leaves out 15 pixels
   * at each side and stops above the bottom 16 rows.
   */
  public static int drawhiddenbutton(String s, int x, int y) throws Exception {
    int a=0;
    if(lockall==0) {
      if((cursory>y)&(cursory<y+15)&(cursorx>15)&(cursorx<I.getWidth()-15)&(cursory<I.getHeight()-16)) {
        G.setColor(0,128,255);
        G.fillRect(0,y,I.getWidth()-16,15);
        G.setColor(255,255,255);
        G.drawString(s,x,y+15/2-G.getFont().getHeight()/2,20);
      } else {
        G.setColor(0,0,0);
        G.drawString(s,x,y+15/2-G.getFont().getHeight()/2,20);
      }
    } else {
      G.setColor(0,0,0);
      G.drawString(s,x,y+15/2-G.getFont().getHeight()/2,20);
    }
    G.setColor(0,0,0);
    a=((cursory>y)&(cursory<y+15)&(cursorx>15)&(cursorx<I.getWidth()-15)&(cursory<I.getHeight()-16)&((keycode!=0?T.getGameAction(keycode):0)==FIRE))?-1:0;
    if(lockall!=0) a=0;
    return(a);
  }
  /**
   * Same hit rule as drawbutton, over a caller-given w by h area, drawing img at (x,y) with no
   * label.
   */
  public static int drawgraphicbutton(Image img, int x, int y, int w, int h) throws Exception {
    int a=0;
    G.drawImage(img,x,y,20);
    a=((cursorx>x)&(cursorx<x+w)&(cursory>y)&(cursory<y+h)&((keycode!=0?T.getGameAction(keycode):0)==FIRE))?-1:0;
    if(lockall!=0) a=0;
    return(a);
  }
  // returns 2 for the close button, 1 for the minimize button
  public static int drawwindowandtitle(int r, int g, int b, String s) throws Exception {
    int a=0;
    G.setColor(r,g,b);
    G.fillRect(0,0,I.getWidth(),I.getHeight());
    G.drawImage(ititle,0,0,20);
    G.setColor(0,0,0);
    G.drawString(s,2,9-G.getFont().getHeight()/2,20);
    G.drawImage(ix,I.getWidth()-26,0,20);
    G.drawImage(iminimize,I.getWidth()-49,0,20);
    if((cursorx>I.getWidth()-26)&(cursory<18)&((keycode!=0?T.getGameAction(keycode):0)==FIRE)) { a=2; turnpopup(0); }
    if((cursorx>I.getWidth()-49)&(cursorx<I.getWidth()-26)&(cursory<18)&((keycode!=0?T.getGameAction(keycode):0)==FIRE)) { a=1; turnpopup(0); }
    return(a);
  }
  public static int popupisactive;
  public static int popupx;
  public static int popupy;
  /**
   * Draws the four-item menu for the file chosen in the browser, at fixed spots near the lower
   * right, and runs the item under the pointer on FIRE. Items from top to bottom: open the file,
   * show its size, remember it as the desktop shortcut, close the menu. Each item first calls
   * turnpopup(0), which releases lockall.
   */
  public static void popup() throws Exception {
    int a=0;String s=new String();Command c;
    // mc_array[fmindex-1] is the entry clicked in mycomputer; wfileopen joins it to the current
    // directory mc_path.
    if(drawpopupitem("Открыть",I.getWidth()-74,I.getHeight()-76,64,15)!=0) {
      turnpopup(0);
      wfileopen(mc_path,mc_array[fmindex-1]);
      delayafterdraw=-1;
    }
    if(drawpopupitem("Свойства",I.getWidth()-74,I.getHeight()-61,64,15)!=0) {
      turnpopup(0);
      s=mc_path+mc_array[fmindex-1];
      // The size from Lib_jsr75ex.file_size is turned into text and shown in an Alert, which
      // replaces the canvas until OK is chosen.
      a=Lib_jsr75ex.file_size(s);
      s=(new StringBuffer().append(a).toString());
      FW.A=new Alert("Свойства","Размер файла: "+s,ikomp,AlertType.INFO);
      Display.getDisplay(FW.fw).setCurrent(FW.A);
      FW.CD=FW.A;
      FW.A.setCommandListener(FW.fw);
      id_ok=new Command("OK",Command.OK,1);
      FW.CD.addCommand(id_ok);
      // Spins without sleeping until OK arrives; any other command is read and dropped.
      do {
      c=FW.lastcommand;
      if(c!=null) FW.lastcommand=null;
      } while(c!=id_ok);
      // T is made current again and FW.CD points back at it, the same restore that every dialog
      // here ends with.
      Display.getDisplay(FW.fw).setCurrent(T);
      FW.CD=T;
      delayafterdraw=-1;
    }
    // desktop draws an extra icon while shortcutname is not empty and opens this file through
    // wfileopen.
    if(drawpopupitem("Ярлык",I.getWidth()-74,I.getHeight()-46,64,15)!=0) {
      turnpopup(0);
      shortcutpath=new String(mc_path);
      shortcutname=new String(mc_array[fmindex-1]);
      delayafterdraw=-1;
    }
    if(drawpopupitem("Отмена",I.getWidth()-74,I.getHeight()-31,64,15)!=0) {
      turnpopup(0);
      delayafterdraw=-1;
    }
  }
  public static int startisactive;
  /**
   * Like turnpopup, but for the start menu; both share lockall, so closing either one unlocks the
   * widgets.
   */
  public static void turnstart(int i) throws Exception { M.lockall=i; M.startisactive=i; }
  public static int cursory;
  public static int cursorx;
  /**
   * Draws a w by h menu row, dark blue with white text under the pointer and grey otherwise, and
   * returns -1 on FIRE over it. It does not check lockall, so menu items still respond while
   * lockall blocks everything beneath them.
   */
  public static int drawpopupitem(String s, int x, int y, int w, int h) throws Exception {
    int a=0;
    if(((cursory>y)&(cursory<y+h)&(cursorx>x)&(cursorx<x+w))) {
      G.setColor(0,64,128);
      G.fillRect(x,y,w,h);
      G.setColor(255,255,255);
      G.drawString(s,x,y+h/2-G.getFont().getHeight()/2,20);
    } else {
      G.setColor(192,192,192);
      G.fillRect(x,y,w,h);
      G.setColor(0,0,0);
      G.drawString(s,x,y+h/2-G.getFont().getHeight()/2,20);
    }
    a=((cursory>y)&(cursory<y+h)&(cursorx>x)&(cursorx<x+w)&((keycode!=0?T.getGameAction(keycode):0)==FIRE))?-1:0;
    return(a);
  }
  /**
   * Same as drawpopupitem, with an icon at the left edge and the label shifted right by the icon's
   * width.
   */
  public static int drawpopupitemwithimage(String s, Image img, int x, int y, int w, int h) throws Exception {
    int a=0;
    if(((cursory>y)&(cursory<y+h)&(cursorx>x)&(cursorx<x+w))) {
      G.setColor(0,64,128);
      G.fillRect(x,y,w,h);
      G.drawImage(img,x,y,20);
      G.setColor(255,255,255);
      G.drawString(s,x+img.getWidth(),y+h/2-G.getFont().getHeight()/2,20);
    } else {
      G.setColor(192,192,192);
      G.fillRect(x,y,w,h);
      G.drawImage(img,x,y,20);
      G.setColor(0,0,0);
      G.drawString(s,x+img.getWidth(),y+h/2-G.getFont().getHeight()/2,20);
    }
    a=((cursory>y)&(cursory<y+h)&(cursorx>x)&(cursorx<x+w)&((keycode!=0?T.getGameAction(keycode):0)==FIRE))?-1:0;
    return(a);
  }
  /**
   * Draws the start menu as four 100x20 rows stacked up from the top of the bottom bar, and acts
   * on the chosen row: open the file browser, run the game, shut down, or close the menu.
   */
  public static void showstart() throws Exception {
    if(drawpopupitemwithimage("Мой компьютер",ikomp,0,I.getHeight()-96,100,20)!=0) {
      turnstart(0);
      activewindow=4;
      mycomputerisactive=(-1);
      delayafterdraw=-1;
    }
    if(drawpopupitemwithimage("Тетрис",itetris,0,I.getHeight()-76,100,20)!=0) {
      turnstart(0);
      // runtetris holds this thread until the player quits the game; the desktop frame then
      // carries on.
      runtetris();
      delayafterdraw=-1;
    }
    if(drawpopupitemwithimage("Выключение",ioff,0,I.getHeight()-56,100,20)!=0) {
      wexit();
    }
    if(drawpopupitemwithimage("Отмена",icancel,0,I.getHeight()-36,100,20)!=0) {
      turnstart(0);
      delayafterdraw=-1;
    }
  }
  /**
   * Draws a tooltip 10 pixels right of and 15 pixels below the pointer, sized to the text plus 2
   * pixels of padding on each side; nothing is drawn while lockall is set.
   */
  public static void showhint(String s) throws Exception {
    if(lockall==0) {
      G.setColor(244,242,242);
      G.fillRect(cursorx+10,cursory+15,G.getFont().stringWidth(s)+2*2,G.getFont().getHeight()+2*2);
      G.setColor(111,111,111);
      G.drawRect(cursorx+10,cursory+15,G.getFont().stringWidth(s)+2*2,G.getFont().getHeight()+2*2);
      G.setColor(0,0,0);
      G.drawString(s,cursorx+10+2,cursory+15+2,20);
    }
  }
  /**
   * Shows a 128x96 box centred on the screen with three centred lines and an OK button. It waits
   * for key 5 or FIRE, then puts back the earlier picture and pauses for half a second.
   */
  public static void messagebox(String s1, String s2, String s3) throws Exception {
    Image i=Image.createImage(1,1);
    int y=0;
    // The image that S.screenregion returns here is drawn back at (0,0) after the wait, which
    // removes the box.
    i=S.screenregion(0,0,I.getWidth(),I.getHeight());
    G.setColor(255,255,255);
    G.fillRect(I.getWidth()/2-128/2,I.getHeight()/2-96/2,128,96);
    G.drawImage(imbtitle,I.getWidth()/2-128/2,I.getHeight()/2-96/2,20);
    G.setColor(0,0,0);
    G.drawString(s1,I.getWidth()/2-G.getFont().stringWidth(s1)/2,I.getHeight()/2-30,20);
    G.drawString(s2,I.getWidth()/2-G.getFont().stringWidth(s2)/2,I.getHeight()/2-30+15,20);
    G.drawString(s3,I.getWidth()/2-G.getFont().stringWidth(s3)/2,I.getHeight()/2-30+15*2,20);
    G.drawImage(ibutton,I.getWidth()/2-50/2,I.getHeight()/2+28,20);
    G.drawString("OK",I.getWidth()/2-G.getFont().stringWidth("OK")/2,I.getHeight()/2+28+9-G.getFont().getHeight()/2,20);
    T.repaint();
    T.serviceRepaints();
    // wait for key 5 or fire
    do {
    y=heldkey;
    } while(!((y==KEY_NUM5)|((y!=0?T.getGameAction(y):0)==FIRE)));
    G.drawImage(i,0,0,20);
    T.repaint();
    T.serviceRepaints();
    // The pause leaves time to release the key before R samples heldkey again.
    Thread.sleep(500);
  }
  /**
   * Draws a 30-pixel white band across the middle with a two-line wait message and shows it at
   * once, before R saves the screenshot.
   */
  public static void capturedscreen() throws Exception {
    G.setColor(255,255,255);
    G.fillRect(0,I.getHeight()/2-15,I.getWidth(),30);
    G.setColor(0,0,0);
    G.drawString("Сохранение снимка...",I.getWidth()/2-G.getFont().stringWidth("Сохранение снимка...")/2,I.getHeight()/2-15,20);
    G.drawString("Пожалуйста, подождите.",I.getWidth()/2-G.getFont().stringWidth("Пожалуйста, подождите.")/2,I.getHeight()/2,20);
    T.repaint();
    T.serviceRepaints();
  }
  /**
   * Shows ipic centred on black under a title strip drawn here, with two buttons that make it the
   * wallpaper: the right one as it is, the left one stretched by Lib_canvas.resize_image to the
   * full screen. Close and minimize use the same zones as drawwindowandtitle, and close also
   * clears viewerisactive, which removes the viewer's bottom-bar button.
   */
  public static void viewer() throws Exception {
    int a=0;
    G.setColor(0,0,0);
    G.fillRect(0,0,I.getWidth(),I.getHeight());
    G.drawImage(ipic,I.getWidth()/2-ipic.getWidth()/2,I.getHeight()/2-ipic.getHeight()/2,20);
    G.drawImage(ititle,0,0,20);
    G.setColor(0,0,0);
    G.drawString("Viewer",2,9-G.getFont().getHeight()/2,20);
    G.drawImage(ix,I.getWidth()-26,0,20);
    G.drawImage(iminimize,I.getWidth()-49,0,20);
    if(drawbutton("На фон(ц)",I.getWidth()-50-5,I.getHeight()-20-20)!=0) ifon=ipic;
    if(drawbutton("На фон(р)",0+5,I.getHeight()-20-20)!=0) ifon=Lib_canvas.resize_image(ipic,I.getWidth(),I.getHeight());
    if((cursorx>I.getWidth()-26)&(cursory<18)&((keycode!=0?T.getGameAction(keycode):0)==FIRE)) a=2;
    if((cursorx>I.getWidth()-49)&(cursorx<I.getWidth()-26)&(cursory<18)&((keycode!=0?T.getGameAction(keycode):0)==FIRE)) a=1;
    if(a==2) { activewindow=0; viewerisactive=0;}
    if(a==1) { activewindow=0; }
  }
  public static Command id_ok;
  public static Command id_destroy;
  public static int id_textfield1;
  public static int id_textfield2;
  public static int id_options;
  public static int id_openfile;
  public static int id_editfile;
  public static int id_copyfile;
  public static int id_movefile;
  public static int id_cancel;
  /**
   * Replaces the canvas with a Form that has a number field and a text field, and waits for OK or
   * cancel. On OK it passes the address and the text to SM.send, polls SM.issending every 100 ms
   * and sets the title from SM.wassent. The title stays for one second before T returns.
   */
  public static void smssender() throws Exception {
    Command chosen;
    String s=new String();
    (FW.F = new Form("")).setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    id_ok=new Command("\u041e\u041a",Command.OK,1);
    id_destroy=new Command("Отмена",Command.OK,1);
    FW.CD.addCommand(id_ok);
    FW.CD.addCommand(id_destroy);
    id_textfield1=FS.appendtextfield("Кому:","",100,TextField.PHONENUMBER);
    id_textfield2=FS.appendtextfield("Текст сообщения:","",100,TextField.ANY);
    FW.F.setTitle("Отправка SMS");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    // Busy-polls without sleeping; only the two commands added above end the loop.
    do {
    chosen=FW.lastcommand;
    if(chosen!=null) FW.lastcommand=null;
    } while(!((chosen==id_ok)|(chosen==id_destroy)));
    if(chosen==id_ok) {
      s=FS.textfieldstring(id_textfield1);
      s="sms://"+s;
      if(SM.send(s,FS.textfieldstring(id_textfield2))!=0) lastcallok=(-1);
      FW.F.setTitle("Идет отправка...");
      while(SM.issending()!=0) Thread.sleep(100);
      if(SM.wassent()!=0) FW.F.setTitle("Отправлено"); else FW.F.setTitle("Ошибка!");
      Thread.sleep(1000);
    }
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
  }
  /**
   * Draws the player window: logo, loaded file name in green under the title, a control strip, and
   * play and stop buttons whose library results go to media. Close pauses playback and clears
   * wmpisactive, while minimize shows the desktop and leaves the sound playing.
   */
  public static void windowsmediaplayer() throws Exception {
    int a=0;
    a=drawwindowandtitle(0,0,0,"Windows Media Player");
    G.drawImage(ilogo,I.getWidth()/2-71/2,I.getHeight()/2-41,20);
    G.setColor(0,128,0);
    G.drawString(wmpfilename,0,18,20);
    G.setColor(0,0,0);
    G.drawImage(iwmpdown,0,I.getHeight()-36,20);
    if(drawgraphicbutton(iwmpplay,0,I.getHeight()-36,19,20)!=0) media=Lib_audiojsr75.play();
    if(drawgraphicbutton(iwmpstop,19,I.getHeight()-36,14,20)!=0) { Lib_videocnv.stop(); media=Lib_audiojsr75.pause(); }
    G.drawImage(iwmpsound,I.getWidth()-53,I.getHeight()-36,20);
    if(a==2) { activewindow=0; wmpisactive=0; media=Lib_audiojsr75.pause(); }
    if(a==1) { activewindow=0; }
  }
  public static void ie() throws Exception {
    Command chosen;
    // y=30 is the edge of the icon's hit zone, whose test is strict (y<30), so the press that
    // opened this form no longer hits the icon when the desktop is drawn again.
    cursory=15+15;
    (FW.F = new Form("")).setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    id_ok=new Command("\u041e\u041a",Command.OK,1);
    id_destroy=new Command("Отмена",Command.OK,1);
    FW.CD.addCommand(id_ok);
    FW.CD.addCommand(id_destroy);
    id_textfield1=FS.appendtextfield("Введите URL:","http://",500,TextField.ANY);
    FW.F.setTitle("Internet Explorer");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    do {
    chosen=FW.lastcommand;
    if(chosen!=null) FW.lastcommand=null;
    } while(!((chosen==id_ok)|(chosen==id_destroy)));
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
    if(chosen==id_ok) requestresult=Lib_m2.platform_request(FS.textfieldstring(id_textfield1));
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
  }
  // dispatches by the last character of the file name
  public static void wfileopen(String s1, String s2) throws Exception {
    Command a5=new Command(new String(),Command.SCREEN,1);
    String p="";
    // Example: any name ending in 'g' takes the picture branch and any name ending in '3' the
    // first audio branch. The four audio branches differ only in the format passed to
    // Lib_audiojsr75.loadfile: mp3file for '3', midifile for 'd', wavefile for 'v', amrfile for
    // 'r'.
    if(S.charcode(s2,s2.length()-1)=='3') {
    
    activewindow=1;
    wmpisactive=(-1);
    // Pausing first stops any sound still playing before the new file loads.
    media=Lib_audiojsr75.pause();
    wmpfilename=new String(s2);
    // The full path is '/' + directory + name; example: directory 'a/b/' and name 'x.mp3' give
    // '/a/b/x.mp3'.
    p=String.valueOf('/')+s1+s2;
    media=Lib_audiojsr75.loadfile(p,Lib_audiojsr75.mp3file(),100);
    media=Lib_audiojsr75.play();
    
    }
    if(S.charcode(s2,s2.length()-1)=='d') {
    
    activewindow=1;
    wmpisactive=(-1);
    media=Lib_audiojsr75.pause();
    wmpfilename=new String(s2);
    p=String.valueOf('/')+s1+s2;
    media=Lib_audiojsr75.loadfile(p,Lib_audiojsr75.midifile(),100);
    media=Lib_audiojsr75.play();
    
    }
    if(S.charcode(s2,s2.length()-1)=='v') {
    
    activewindow=1;
    wmpisactive=(-1);
    media=Lib_audiojsr75.pause();
    wmpfilename=new String(s2);
    p=String.valueOf('/')+s1+s2;
    media=Lib_audiojsr75.loadfile(p,Lib_audiojsr75.wavefile(),100);
    media=Lib_audiojsr75.play();
    
    }
    if(S.charcode(s2,s2.length()-1)=='r') {
    
    activewindow=1;
    wmpisactive=(-1);
    media=Lib_audiojsr75.pause();
    wmpfilename=new String(s2);
    p=String.valueOf('/')+s1+s2;
    media=Lib_audiojsr75.loadfile(p,Lib_audiojsr75.amrfile(),100);
    media=Lib_audiojsr75.play();
    
    }
    // Plays a video in a strip as wide as the screen with a 4:3 height, centred vertically, then
    // closes the player; nothing else runs meanwhile.
    if(S.charcode(s2,s2.length()-1)=='p') {
    
    media=Lib_audiojsr75.pause();
    Lib_videocnv.init_display(1);
    p=String.valueOf('/')+s1+s2;
    if(Lib_videocnv.load(p)) {
    Lib_videocnv.set_fullscreen(0);
    // Example: a 240x320 screen gives a height of 240/4*3=180 and a top of 160-90=70.
    Lib_videocnv.set_location(0,I.getHeight()/2-I.getWidth()/4*3/2);
    Lib_videocnv.set_size(I.getWidth(),I.getWidth()/4*3);
    Lib_videocnv.set_visible(1);
    Lib_videocnv.set_volume(100);
    Lib_videocnv.start();
    // Blocks the whole loop for the length that get_duration reports, in microseconds.
    Thread.sleep(Lib_videocnv.get_duration()/1000);
    Lib_videocnv.close_player();
    }
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
    
    }
    // Opens the picture in the viewer, scaled down with its aspect ratio kept: first to the screen
    // width, then to the screen height less 34 rows. Example on 240x320: a 480x360 picture becomes
    // 240x180, which already fits under 286.
    if(S.charcode(s2,s2.length()-1)=='g') {
    
    activewindow=5;
    viewerisactive=-1;
    ipic=nil;
    Lib_memclean.clean();
    p=String.valueOf('/')+s1+s2;
    ipic=Lib_imloadjsr75.loadimage(p);
    if(ipic.getWidth()>I.getWidth()) {
      ipic=Lib_canvas.resize_image(ipic,I.getWidth(),ipic.getHeight()*I.getWidth()/ipic.getWidth());
    }
    if(ipic.getHeight()>I.getHeight()-34) {
      ipic=Lib_canvas.resize_image(ipic,ipic.getWidth()*(I.getHeight()-34)/ipic.getHeight(),I.getHeight()-34);
    }
    
    } 
    // Shows the file's text in a Form with one close command and waits until it is chosen.
    if(S.charcode(s2,s2.length()-1)=='t') {
    
    delayafterdraw=-1;
    p=String.valueOf('/')+s1+s2;
    if(Lib_jsr75i.open_file(p)==1) lastcallok=(-1);
    (FW.F=new Form("")).setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    id_destroy=new Command("Закрыть",Command.OK,1);
    FW.CD.addCommand(id_destroy);
    FW.F.setTitle("Просмотр файла");
    id_string=FW.F.append(Lib_jsr75i.read_file(p));
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    do {
    a5=FW.lastcommand;
    if(a5!=null) FW.lastcommand=null;
    } while(a5!=id_destroy);
    if(Lib_jsr75i.close_file(p)==1) lastcallok=(-1);
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
    
    }
  }
  /**
   * Resets all 999 entries to empty strings, which also puts the end marker at entry 1 until the
   * array is filled again.
   */
  public static void cleararray() throws Exception {
    for(int x=1;x<=999;x++) {
      mc_array[x-1]=new String("");
    }
    
  }
  /**
   * Refills mc_array only when mc_path2 differs from mc_path, so it can run every frame without
   * listing again, and then copies mc_path2 into mc_path. An empty path lists the roots; any other
   * path lists its entries through Lib_jsr75ex.findfirst and findnext.
   */
  public static void showdir() throws Exception {
    int x=0;int i=0;String s1=new String();
    if(mc_path.compareTo(mc_path2)!=0) {
      mc_path=new String(mc_path2);
      if(mc_path.compareTo("")==0) {
        s1=Lib_jsr75i.get_roots();
        mc_data=new String(s1);
        mc_fdata=new String("");
        cleararray();
        // roots come as one string separated by '|'
        x=1;
        i=0;
        // Example: roots 'a/|b/' put 'a/' in entry 1 and 'b/' in entry 2; each '|' is skipped when
        // it follows a copied character.
        do {
        mc_array[x-1]=mc_array[x-1]+(char)S.charcode(mc_data,i);
        i++;
        if(S.charcode(mc_data,i)=='|') {
          i++;
          x++;
        }
        } while(i<mc_data.length());
      } else {
        cleararray();
        x=1;
        s1=Lib_jsr75ex.findfirst(mc_path);
        mc_array[1-1]=s1;
        if(mc_array[1-1].compareTo("")!=0) {
        // Reads until findnext returns an empty string, which stays in the array as the end
        // marker.
        do {
        x=x+1;
        s1=Lib_jsr75ex.findnext();
        mc_array[x-1]=s1;
        } while(mc_array[x-1].compareTo("")!=0);
        }
      }
    }
  }
  /**
   * Draws the file browser: an up button, the current path, a scrolling list of entries with
   * icons, and scroll buttons. Clicking a directory sets mc_path2, so showdir lists it in the next
   * frame; clicking a file opens the popup for it.
   */
  public static void mycomputer() throws Exception {
    int x=0;int a=0;int so=0;String s=new String();
    a=drawwindowandtitle(255,255,255,"Мой компьютер");
    G.setColor(0,0,0);
    showdir();
    // Acts only away from the roots, where mc_path is not empty.
    if(drawgraphicbutton(iup,0,18,12,15)!=0 && mc_path.compareTo("")!=0) {
      // cut mc_path2 back to the previous '/'
      so=mc_path2.length()-1;
      // Example: 'c:/music/' starts at its last '/', steps back to the '/' after 'c:' and keeps
      // 'c:/'. From 'c:/' there is no earlier '/', so the index reaches -1 and the path becomes
      // empty, which means the roots.
      do {
      so--;
      } while(!((S.charcode(mc_path2,so)=='/')|(so==-1)));
      s=new String(mc_path2);
      mc_path2=new String("");
      mc_path2=new String(s.substring(0,so+1));
      // Back to the first entry, since the new listing may be shorter.
      startposition=1;
      delayafterdraw=-1;
    }
    // Draws entries from startposition until the first empty one.
    x=startposition;
    do {
      if(mc_array[x-1].compareTo("")!=0) {
        // Row top is 18+15*(x-startposition+1): the first shown entry sits at 33, just under the
        // path line, and each later one is 15 lower.
        if(drawhiddenbutton(mc_array[x-1],15,18+15*(x-startposition+1))!=0) {
            // A trailing '/' marks a directory.
            if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='/') {
              mc_path2=new String(mc_path+mc_array[x-1]);
              startposition=1;
            }
            else {
              turnpopup(-1);
              // The 1-based entry number is kept for popup.
              fmindex=x-(0);
            }
            delayafterdraw=-1;
        }
          // Icons follow the same last-character rule as wfileopen: '/' directory, '3', 'd', 'r'
          // and 'v' audio, 'g' picture, anything else a plain file.
          if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='/') G.drawImage(idiricon,0,18+15*(x-startposition+1),20);
          else if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='3') G.drawImage(imusicicon,0,18+15*(x-startposition+1),20);
          else if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='d') G.drawImage(imusicicon,0,18+15*(x-startposition+1),20);
          else if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='r') G.drawImage(imusicicon,0,18+15*(x-startposition+1),20);
          else if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='v') G.drawImage(imusicicon,0,18+15*(x-startposition+1),20);
          else if(S.charcode(mc_array[x-1],mc_array[x-1].length()-1)=='g') G.drawImage(iimageicon,0,18+15*(x-startposition+1),20);
          else G.drawImage(ifileicon,0,18+15*(x-startposition+1),20);
        x++;
      }
    } while(mc_array[x-1].compareTo("")!=0);
    // Scrolls down one entry unless the view would then start at the end marker.
    if(drawgraphicbutton(ilistdown,I.getWidth()-16,I.getHeight()-32,16,16)!=0) {
      // keycode is cleared so that no widget drawn later in this frame sees the same FIRE.
      keycode=0;
      startposition++;
      if(mc_array[startposition-1].compareTo("")==0) {
        startposition--;
      }
    }
    if(drawgraphicbutton(ilistup,I.getWidth()-16,18+15,16,16)!=0) {
      keycode=0;
      startposition--;
      if(startposition==0) startposition=1;
    }
    G.drawString(mc_path,13,18+15/2-G.getFont().getHeight()/2,20);
    G.setColor(128,128,128);
    G.drawLine(3,18+15,I.getWidth()-3,18+15);
    G.setColor(0,0,0);
    if( (cursorx>0)&(cursorx<12) & (cursory>18)&(cursory<18+15) )
      showhint("Вверх");
    // Closing empties mc_path2, so the next showdir goes back to the roots.
    if(a==2) { activewindow=0; mycomputerisactive=0; mc_path2=new String(""); }
    if(a==1) { activewindow=0; }
  }
  /**
   * Draws the wallpaper centred on black and a two-column grid of 20x20 icon zones starting at
   * (10,10), 30 pixels apart, with a hover hint for each. When unlocked, FIRE over an icon opens a
   * window by setting activewindow and its flag, or runs a form or the game at once.
   */
  public static void desktop() throws Exception {
    int a1=0;
    G.setColor(0,0,0);
    G.fillRect(0,0,I.getWidth(),I.getHeight());
    G.drawImage(ifon,I.getWidth()/2-ifon.getWidth()/2,I.getHeight()/2-ifon.getHeight()/2,20);
    G.drawImage(ikomp,10,10,20);
    G.drawImage(imail,10,40,20);
    G.drawImage(ipanel,10,70,20);
    G.drawImage(iwmp,10,100,20);
    G.drawImage(iexplorer,40,10,20);
    G.drawImage(itetris,40,40,20);
    // Extra icon at (40,70), shown only while a shortcut is set.
    if(shortcutname.compareTo("")!=0) {
      G.drawImage(ikomp,40,70,20);
    }
    if( (cursorx>10) & (cursory>10) & (cursorx<30) & (cursory<30) )
      showhint("Мой компьютер");
    if( (cursorx>10) & (cursory>40) & (cursorx<30) & (cursory<60) )
      showhint("Отправить SMS");
    if( (cursorx>10) & (cursory>70) & (cursorx<30) & (cursory<90) )
      showhint("Панель управления");
    if( (cursorx>10) & (cursory>100) & (cursorx<30) & (cursory<120) )
      showhint("Windows Media Player");
    if( (cursorx>40) & (cursory>10) & (cursorx<60) & (cursory<30) )
      showhint("Internet Explorer");
    if( (cursorx>40) & (cursory>40) & (cursorx<60) & (cursory<60) )
      showhint("Тетрис");
    if( (cursorx>40) & (cursory>70) & (cursorx<60) & (cursory<90) & (shortcutname.compareTo("")!=0) )
      showhint("Ярлык");
    // The rectangles are disjoint, and the launches that move the pointer move it out of every
    // later rectangle, so one FIRE starts one item at most per frame.
    if(lockall==0) {
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>10) & (cursory>10) & (cursorx<30) & (cursory<30) ) {
          delayafterdraw=-1;
          activewindow=4; mycomputerisactive=(-1);
        }
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>10) & (cursory>40) & (cursorx<30) & (cursory<60) ) {
          smssender();
          // 60 is the strict edge of this icon's zone, so the pointer leaves it and the press
          // cannot reopen the form.
          cursory=60;
        }
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>10) & (cursory>100) & (cursorx<30) & (cursory<120) ) {
          activewindow=1; wmpisactive=(-1);
        }
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>10) & (cursory>70) & (cursorx<30) & (cursory<90) ) {
          activewindow=2; cpisactive=(-1);
        }
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>40) & (cursory>10) & (cursorx<60) & (cursory<30) ) 
          ie();
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>40) & (cursory>40) & (cursorx<60) & (cursory<60) ) {
          cursory=60;
          runtetris();
        }
      a1=(keycode!=0?T.getGameAction(keycode):0);
      if(a1==FIRE)
        if( (cursorx>40) & (cursory>70) & (cursorx<60) & (cursory<90) ) 
          wfileopen(shortcutpath,shortcutname);
    }
  }
  /**
   * Offers three pointer images in a column; clicking one makes it ikursor, which R draws at the
   * pointer every frame. Close returns to the control panel and gives back its bottom-bar button;
   * minimize goes to the desktop.
   */
  public static void cpmouse() throws Exception {
    int a1=0;
    a1=drawwindowandtitle(255,255,255,"Выбор указателя");
    if(drawgraphicbutton(imouse1,15-5,18+10,20,20)!=0) ikursor=imouse1;
    if(drawgraphicbutton(imouse2,15-5,18+40,20,20)!=0) ikursor=imouse2;
    if(drawgraphicbutton(imouse3,15-5,18+70,20,20)!=0) ikursor=imouse3;
    if(a1==2) { activewindow=2; cpisactive=(-1); cpmouseisactive=0; delayafterdraw=-1; }
    if(a1==1) { activewindow=0; }
  }
  public static int sys_colors;
  /**
   * Shows the screen size, the colour count from numColors, and the total and free figures from
   * Lib_memory, read again every frame, then calls Lib_memclean.clean. Close returns to the
   * control panel like cpmouse does.
   */
  public static void cpsysinfo() throws Exception {
    int a1=0;
    a1=drawwindowandtitle(255,255,255,"Система");
    G.setColor(0,0,0);
    G.drawString("Экран: "+I.getWidth()+'x'+I.getHeight(),5,20,20);
    G.drawString(sys_colors+" цветов",5,35,20);
    G.drawString("Всего памяти: "+Lib_memory.total(),5,65,20);
    G.drawString("Свободно: "+Lib_memory.free(),5,80,20);
    Lib_memclean.clean();
    if(a1==2) { activewindow=2; cpisactive=(-1); cpsysinfoisactive=0; delayafterdraw=-1; }
    if(a1==1) { activewindow=0; }
  }
  /**
   * Draws the control panel with three 20x20 buttons in a row at y=28: pointer choice, system info
   * and screenshot folder.
   */
  public static void controlpanel() throws Exception {
    int a1=0;Command chosen;
    // Both sub-window flags are cleared each time the panel is drawn, and opening a sub-window
    // clears cpisactive; all three share the bottom-bar slot at x=76.
    cpmouseisactive=0;
    cpsysinfoisactive=0;
    a1=drawwindowandtitle(255,255,255,"Панель управления");
    if( (cursorx>10) & (cursory>28) & (cursorx<30) & (cursory<48) )
      showhint("Мышь");
    if( (cursorx>40) & (cursory>28) & (cursorx<60) & (cursory<48) )
      showhint("Система");
    if( (cursorx>70) & (cursory>28) & (cursorx<90) & (cursory<48) )
      showhint("PrintScreen");
    if(drawgraphicbutton(imouse,10,28,20,20)!=0) { activewindow=3; cpmouseisactive=(-1); cpisactive=0; }
    if(drawgraphicbutton(ikomp,40,28,20,20)!=0) { activewindow=6; cpsysinfoisactive=(-1); cpisactive=0; }
    if(drawgraphicbutton(ipicdir,70,28,20,20)!=0) {
    // 48 is the strict edge of the buttons' zone, so the press no longer hits this button when the
    // panel is drawn again.
    cursory=48;
    (FW.F = new Form("")).setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    id_ok=new Command("\u041e\u041a",Command.OK,1);
    FW.CD.addCommand(id_ok);
    id_textfield1=FS.appendtextfield("Сохранить скриншот в:",screenshots_path,250,TextField.ANY);
    FW.F.setTitle("PrintScreen");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    do {
    chosen=FW.lastcommand;
    if(chosen!=null) FW.lastcommand=null;
    } while(!((chosen==id_ok)|(chosen==id_destroy)));
    Display.getDisplay(FW.fw).setCurrent(T);
    FW.CD=T;
    // The typed path is stored whichever command ended the wait, and R saves screenshots there.
    screenshots_path=new String(FS.textfieldstring(id_textfield1));
    }
    if(a1==2) { activewindow=0; cpisactive=0; }
    if(a1==1) { activewindow=0; }
  }
  /**
   * Gives every shared field a starting value before the first frame, so each window method finds
   * its images, strings and commands set.
   */
  public static void R() throws Exception {
    int a=0;
    RNG = new Random();
    IC = new int[25];
    lastkey = 0;
    heldkey = 0;
    delayafterdraw = 0;
    lockall=0;
    cursorx=0;
    cursory=0;
    keycode=0;
    ikursor=Image.createImage(1,1);
    ifon=Image.createImage(1,1);
    idown=Image.createImage(1,1);
    ipuskbutton=Image.createImage(1,1);
    ikomp=Image.createImage(1,1);
    imail=Image.createImage(1,1);
    ipanel=Image.createImage(1,1);
    iwmp=Image.createImage(1,1);
    iexplorer=Image.createImage(1,1);
    itetris=Image.createImage(1,1);
    ibutton=Image.createImage(1,1);
    ititle=Image.createImage(1,1);
    ix=Image.createImage(1,1);
    iminimize=Image.createImage(1,1);
    imbtitle=Image.createImage(1,1);
    ilogo=Image.createImage(1,1);
    iwmpdown=Image.createImage(1,1);
    iwmpplay=Image.createImage(1,1);
    iwmpstop=Image.createImage(1,1);
    iwmpsound=Image.createImage(1,1);
    imouse=Image.createImage(1,1);
    ipicdir=Image.createImage(1,1);
    imouse1=Image.createImage(1,1);
    imouse2=Image.createImage(1,1);
    imouse3=Image.createImage(1,1);
    idiricon=Image.createImage(1,1);
    imusicicon=Image.createImage(1,1);
    iimageicon=Image.createImage(1,1);
    ifileicon=Image.createImage(1,1);
    iup=Image.createImage(1,1);
    ilistup=Image.createImage(1,1);
    ilistdown=Image.createImage(1,1);
    iminiwmp=Image.createImage(1,1);
    iminicp=Image.createImage(1,1);
    iminicpmouse=Image.createImage(1,1);
    iminimycomputer=Image.createImage(1,1);
    iminiviewer=Image.createImage(1,1);
    ipic=Image.createImage(1,1);
    iscreen=Image.createImage(1,1);
    ioff=Image.createImage(1,1);
    icancel=Image.createImage(1,1);
    {media=0;}
    {k=0;}
    wmpfilename=new String();
    screenshots_path=new String();
    mc_path=new String();
    mc_path2=new String();
    mc_data=new String();
    mc_fdata=new String();
    // 999 entries, the same bound that cleararray uses.
    mc_array=new String[999];
    IC[0]=0;
    do{
      mc_array[IC[0]]=new String();
      IC[0]=IC[0]+(1);
    } while( (IC[0]>998)==false );
    tmp_string=new String();
    {activewindow=0;}
    wmpisactive=0;
    cpisactive=0;
    cpmouseisactive=0;
    cpsysinfoisactive=0;
    mycomputerisactive=0;
    viewerisactive=0;
    popupisactive=0;
    startisactive=0;
    id_ok=new Command(new String(),Command.SCREEN,1);
    id_destroy=new Command(new String(),Command.SCREEN,1);
    id_textfield1=0;
    id_textfield2=0;
    id_options=0;
    id_openfile=0;
    id_editfile=0;
    id_copyfile=0;
    id_movefile=0;
    id_cancel=0;
    id_string=0;
    startposition=0;
    shortcutpath=new String();
    shortcutname=new String();
    sys_colors=0;
    lastcallok=0;
    requestresult=0;
    nil=Image.createImage(1,1);
    fmindex=0;
    popupx=0;
    popupy=0;
    gamefield=new int[10][15];
    block=new int[4][4];
    blockx=0;
    blocky=0;
    blocksize=0;
    screenwidth=0;
    screenheight=0;
    screenx=0;
    screeny=0;
    score=0;
    time=0;
    gamerunning=0;
    gamespeeddelay=0;
    pausecommand=new Command(new String(),Command.SCREEN,1);
    quitcommand=new Command(new String(),Command.SCREEN,1);
    clickedcommand=new Command(new String(),Command.SCREEN,1);
    gamepaused=0;
    // Image.createImage with a path reads a resource packaged with the application; a missing one
    // throws, which ends the application through run.
    ikursor=Image.createImage("/cursorzz.png");
    ifon=Image.createImage("/55zzz.png");
    idown=Image.createImage("/140zz.png");
    ipuskbutton=Image.createImage("/puskbutton.png");
    ikomp=Image.createImage("/mycomp.png");
    imail=Image.createImage("/mail.png");
    ipanel=Image.createImage("/cpanel2.png");
    iwmp=Image.createImage("/wmplayer.png");
    ibutton=Image.createImage("/button.png");
    ititle=Image.createImage("/wtitlez.png");
    ix=Image.createImage("/barzz.png");
    iminimize=Image.createImage("/minimizezz.png");
    ilogo=Image.createImage("/logo.png");
    iwmpdown=Image.createImage("/wmp-down.png");
    iwmpplay=Image.createImage("/wmp-playbtn.png");
    iwmpstop=Image.createImage("/wmp-stopbtn.png");
    iwmpsound=Image.createImage("/wmp-sound.png");
    imouse=Image.createImage("/muk.png");
    imouse1=Image.createImage("/cursorzz.png");
    imouse2=Image.createImage("/kur.png");
    imouse3=Image.createImage("/kurs2.png");
    idiricon=Image.createImage("/diricon.png");
    ifileicon=Image.createImage("/motorf.png");
    iup=Image.createImage("/up.PNG");
    iminiwmp=Image.createImage("/wmplayer-mini.png");
    iminicp=Image.createImage("/cpanel-mini.png");
    iminicpmouse=Image.createImage("/mouse-mini.png");
    iminimycomputer=Image.createImage("/mycomp-mini.png");
    iexplorer=Image.createImage("/iexplorer.png");
    itetris=Image.createImage("/tetris.png");
    ilistup=Image.createImage("/listup.png");
    ilistdown=Image.createImage("/listdown.png");
    iminiviewer=Image.createImage("/icon-pict.png");
    imbtitle=Image.createImage("/mboxtitle.png");
    imusicicon=Image.createImage("/musicicon.png");
    iimageicon=Image.createImage("/imageicon.png");
    ipicdir=Image.createImage("/picdir.png");
    ioff=Image.createImage("/off.png");
    icancel=Image.createImage("/cancel.png");
    {activewindow=0;}
    G.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
    // The pointer starts at the screen centre.
    cursorx=I.getWidth()/2;
    cursory=I.getHeight()/2;
    startposition=1;
    delayafterdraw=0;
    screenshots_path=new String("c:/other/wm_screen.png");
    // '/' differs from the empty mc_path2, so the first showdir call replaces it and lists the
    // roots.
    mc_path=new String(String.valueOf('/'));
    sys_colors=Display.getDisplay(FW.fw).numColors();
    shortcutpath=new String(""); shortcutname=new String("");
    if(P.load("/Windows_Startup.mp3","audio/mpeg")!=0) { if(P.setloopcount(1)!=0) { if(P.play()!=0) {lastcallok=-1;} } }
    for(;;) {
      if(-1==0) break;
      // A held key moves the pointer 2 pixels per frame; with the 20 ms sleep that is at most
      // about 100 pixels a second.
      keycode=heldkey;
      if((keycode!=0?T.getGameAction(keycode):0)==UP) {
        cursory=cursory-(2);
      }
      if((keycode!=0?T.getGameAction(keycode):0)==DOWN) {
        cursory=cursory+(2);
      }
      if((keycode!=0?T.getGameAction(keycode):0)==LEFT) {
        cursorx=cursorx-(2);
      }
      if((keycode!=0?T.getGameAction(keycode):0)==RIGHT) {
        cursorx=cursorx+(2);
      }
      // Key 0 shuts down from any window.
      if(keycode==KEY_NUM0) {
        wexit();
      }
      // The pointer's top-left stays on screen: x in 0..width-1, y in 0..height-2.
      if(cursorx>I.getWidth()-1)
        cursorx=I.getWidth()-1;
      if(cursory>I.getHeight()-2)
        cursory=I.getHeight()-2;
      if(cursorx<0) cursorx=0;
      if(cursory<0) cursory=0;
      // Only the window in activewindow is drawn each frame; the others keep their state in static
      // fields and their *isactive flags.
      if(activewindow==0) {
        desktop();
      }
      if(activewindow==1) {
        windowsmediaplayer();
      }
      if(activewindow==2) {
        controlpanel();
      }
      if(activewindow==3) {
        cpmouse();
      }
      if(activewindow==4) {
        mycomputer();
      }
      if(activewindow==5) {
        viewer();
      }
      if(activewindow==6) {
        cpsysinfo();
      }
      // Menus are drawn after the window, so they appear on top of it.
      if(popupisactive!=0) {
        popup();
      }
      if(startisactive!=0) {
        showstart();
      }
      G.drawImage(idown,0,I.getHeight()-16,20);
      // The start button is 55x16 at the left of the bottom bar.
      if(drawgraphicbutton(ipuskbutton,0,I.getHeight()-16,55,16)!=0) {
        turnstart(-1);
        delayafterdraw=-1;
      }
      // Bottom-bar buttons appear only for windows whose flag is set; clicking one brings that
      // window back.
      if(mycomputerisactive!=0)
        if(drawgraphicbutton(iminimycomputer,60,I.getHeight()-16,15,16)!=0) {
          activewindow=4;
        }
      if(cpisactive!=0)
        if(drawgraphicbutton(iminicp,76,I.getHeight()-16,16,16)!=0) {
          activewindow=2;
        }
      if(cpmouseisactive!=0)
        if(drawgraphicbutton(iminicpmouse,76,I.getHeight()-16,16,16)!=0) {
          activewindow=3;
        }
      if(wmpisactive!=0)
        if(drawgraphicbutton(iminiwmp,92,I.getHeight()-16,16,16)!=0) {
          activewindow=1;
        }
      if(viewerisactive!=0)
        if(drawgraphicbutton(iminiviewer,108,I.getHeight()-16,16,16)!=0) {
          activewindow=5;
        }
      if(cpsysinfoisactive!=0)
        if(drawgraphicbutton(iminimycomputer,76,I.getHeight()-16,16,16)!=0) {
          activewindow=6;
        }
      //draw pointer
      G.drawImage(ikursor,cursorx,cursory,20);
      // screenshot keys
      if( (keycode==-26) | (keycode==KEY_NUM1) ) {
        // iscreen gets the full-screen image that S.screenregion returns, and Lib_png3.save_png
        // writes it to screenshots_path.
        iscreen=S.screenregion(0,0,I.getWidth(),I.getHeight());
        capturedscreen();
        if(Lib_png3.save_png(iscreen,screenshots_path)==1) lastcallok=(-1);
        // Spins until the key is released, so one press saves one file.
        while( (heldkey==-26)|(heldkey==KEY_NUM1) ) {}
      }
      // wait until the fire key is released
      if(delayafterdraw==-1) { do{a=heldkey;} while((a!=0?T.getGameAction(a):0)==FIRE); }
      // Cleared every frame, so the FIRE wait happens only in frames where an action asked for it.
      delayafterdraw=0;
      T.repaint();
      T.serviceRepaints();
      // A phone takes tens of milliseconds a frame. Without this pause a fast host runs a frame in
      // under a millisecond, and a short press sends the pointer across the screen.
      Thread.sleep(20);
    }
    FW.fw.destroyApp(true);
  }
}
