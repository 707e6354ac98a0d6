package ixteza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;

import util.awt.AppletFrame;
import util.awt.GameApplet;
import util.awt.ImageCache;
import util.awt.MenuPanel;
import util.awt.SpaceLabel;
import util.awt.TextButton;
import util.awt.URLButton;

/**
 * Ixteza applet connecting the board display with the game engine.
 *
 * @see GameApplet
 */
public class IxtezaApplet extends GameApplet implements IxtezaCanvasListener,IxtezaEngineListener {

  /**
   * The headline font used.
   */
  protected final static Font headline = new Font("Monospaced",Font.BOLD,16);
  /**
   * The plain font used.
   */
  protected final static Font plain = new Font("Monospaced",Font.PLAIN,12);
  /**
   * The bold font used.
   */
  protected final static Font bold = new Font("Monospaced",Font.BOLD,12);
  /**
   * The small font used.
   */
  protected final static Font small = new Font("Monospaced",Font.PLAIN,10);

  /**
   * The foreground color used.
   */
  Color fg = Color.white;
  /**
   * The background color used.
   */
  Color bg = new Color(32,32,32);

  /**
   * The engine used for computation.
   */
  IxtezaEngine engine;
  /**
   * The canvas used for display.
   */
  IxtezaCanvas display;
  /**
   * The image cache used for images.
   */
  ImageCache cache;
  /**
   * The random number generator used.
   */
  Random random = new Random();

  /**
   * The depth of the computed analysis.
   */
  int depth = 2;
  /**
   * The character (meanness) assigned to the computer.
   */
  int meanness = 4;
  /**
   * The id assigned to the player.
   */
  int player = 2;
  /**
   * The id assigned to the computer.
   */
  int computer = 1;
  /**
   * The URL used to store the highscores.
   */
  String highscore = null;

  /**
   * The moves done.
   */
  int[] moves = new int[1000];
  /**
   * The number of moves done.
   */
  int movecount;
  /**
   * The number of undo done.
   */
  int undocount;
  /**
   * The number of hints done.
   */
  int hintcount;

  /**
   * The button used to begin a new game.
   */
  TextButton newgame = new TextButton("New Game") {
    public void action() {
      newGame();
    }
  };
  /**
   * The button used to undo the last moves.
   */
  TextButton undomove = new TextButton("Undo") {
    public void action() {
      undoMove();
    }
  };
  /**
   * The button used to get a hint about the best move.
   */
  TextButton hintmove = new TextButton("Hint") {
    public void action() {
      hintMove();
    }
  };
  /**
   * The button used to interface for other options.
   */
  TextButton setup = new TextButton("Setup") {
    Object[] STRENGTH = {"Very weak","Weak","Average","Good","Very good"};
    Object[] MEANNESS = {"Very nice","Nice","Somewhat mean","Very mean","Extremely mean"};

    public void action() {
      Object[][] os = {
          {IxtezaApplet.headline,"IxtezaGame Setup"},
          {new SpaceLabel(new Dimension(200,1),Color.black)},
          {
              IxtezaApplet.plain, new GridLayout(2,2),
              IxtezaApplet.bold,"Strength: ",
              IxtezaApplet.plain,STRENGTH,
              IxtezaApplet.bold,"Character:",
              IxtezaApplet.plain,MEANNESS
          },
          {new TextButton("OK") {
            public void action() {
              setMenu(null);
            }
          }}
      };
      MenuPanel panel = new MenuPanel(os,IxtezaApplet.plain,bg,fg) {
        protected void childGotFocus(Component c) {
          setDepth(getSelection(2,1));
          setMeanness(getSelection(2,3));
        }
      };
      panel.setSelection(2,1,depth);
      panel.setSelection(2,3,meanness);
      setMenu(panel);
    }
  };

  /**
   * This method is run while installing the applet and loads the initial parameters.
   */
  protected void readParameters() {
    try {
      setPlayer(Integer.valueOf(getParameter("player")).intValue());
    }
    catch (NumberFormatException nfe) {
    }
    try {
      setDepth(Integer.valueOf(getParameter("depth")).intValue());
    }
    catch (NumberFormatException nfe) {
    }
    try {
      setMeanness(Integer.valueOf(getParameter("meanness")).intValue());
    }
    catch (NumberFormatException nfe) {
    }

    highscore = getParameter("highscore");
    if ("true".equalsIgnoreCase(highscore)) {
      highscore = "http://www.gamesite.example/cgi-bin/games/ixteza/highscore.pl";
    }
  }

  /**
   * This class is a predefined button class for easier set up of the applet.
   */
  static class AppletURLButton extends URLButton {

    /**
     * The URL pointing to a destination.
     */
    protected URL target;

    /**
     * The applet which archives this class.
     */
    private final IxtezaApplet applet;

    /**
     * Creates the button and parses the URL of the destination page.
     *
     * @param applet The Ixteza applet.
     * @param title  The label of the button.
     * @param url    The URL pointing to the destination.
     */
    public AppletURLButton(IxtezaApplet applet, String title, String url) {
      super(title);
      this.applet = applet;
      target = null;
      try {
        target = new URL(url);
      }
      catch (MalformedURLException e) {
      }
    }

    /**
     * This method sets the text of the link to blue.
     *
     * @param g The graphic to set the link of.
     * @param x The place on the x-axis, where the element is placed.
     * @param y The place on the y-axis, where the element is placed.
     * @param w The width of the element.
     * @param h The height of the element.
     */
    public void paintContent(Graphics g, int x, int y, int w, int h) {
      setForeground(Color.blue);
      super.paintContent(g, x, y, w, h);
    }

    /**
     * This function opens the link to the destination.
     */
    public void action() {
      try {
        applet.getAppletContext().showDocument(target);
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * This method builds the licence notice shown when the applet runs on a foreign host.
   *
   * @param base			The URL containing the document base.
   * @return				The notice component, or null if no notice is needed.
   */
  Component getNagMessage(URL base) {
    if (base==null) {
      return null;
    } else {
      if (base.getProtocol().equalsIgnoreCase("file")) {
        return null;
      } else if (base.getHost().equalsIgnoreCase("www.gamesite.example")) {
        return null;
      } else {
        Object[][] os = {
            {headline,"This Game is not licensed to run on "+base.getHost()},
            {"To obtain a site license, contact ",new AppletURLButton(this,"contact@gamesite.example","www.gamesite.example")},
            {"To play this game, try ",new AppletURLButton(this,"www.gamesite.example","http://www.gamesite.example")}
        };
        return new MenuPanel(os,plain,new Color(64,0,0),fg);
      }
    }
  }

  /**
   * This method is used to initialize the applet.
   */
  public void init() {
    Object[][] os = {
        {headline,"IxtezaGame"},
        {plain,"(C) Chris Example, 2000\n \nCode by Chris Example\nGraphics by Pat Sample\nIxteza Knowledge by Robin Muster\n"},
        {small,"Please visit us at",new AppletURLButton(this,"www.gamesite.example","http://www.gamesite.example")},
        {small,"developed using ",new AppletURLButton(this,"AnyJ 2.0","http://www.netcomputing.de"),
        "for",new AppletURLButton(this,"Linux","http://www.linux.org")},
        {new TextButton("OK") {
          public void action() {
            setMenu(null);
          }
        }}
    };

    cache = new ImageCache(this);
    display = new IxtezaCanvas(this);
    Image stone1 = cache.getImage("stone1.gif");
    Image stone2 = cache.getImage("stone2.gif");
    Image tile = cache.getImage("tile.gif");
    display.setImages(stone1,stone2,tile);

    engine = new IxtezaEngine(this);
    Object[] os1 = {newgame,hintmove,undomove,setup,new FlowLayout()};
    Container container = new Panel();
    container.setLayout(new BorderLayout());
    container.add(display,"Center");
    container.add(new MenuPanel(os1,plain,bg,fg),"South");
    setGame(container);
    setMenu(new MenuPanel(os,plain,bg,fg));
    setNag(getNagMessage(getDocumentBase()));

    readParameters();
    newGame();
  }

  /**
   * Called when the board changes; refreshes the display of the board.
   *
   * @param board The new board.
   */
  public void boardChanged(int[] board) {
    display.setBoard(board);
  }

  /**
   * This method is used to display the progress of the search.
   *
   * @param current The number of moves searched so far.
   * @param total The number of moves to search.
   */
  public void progress(int current,int total) {
    showStatus("Thinking "+current+"/"+total);
  }

  /**
   * This method converts a long to an array of hex digits.
   *
   * @param value the long value which is to be printed.
   * @param length The length of the character array.
   * @return The converted character array.
   */
  private final static char[] toHex(long value,int length) {
    char[] ca = new char[length];
    for (int i=0;i<length;i++){
      ca[length-i-1] = Character.forDigit((int)(value&15),16);
      value>>=4;
    }
    return ca;
  }

  /**
   * This method encodes the game score.
   *
   * @param sb The StringBuffer which will contain the score.
   * @param player whether the player won the game.
   */
  private void encodeScore(StringBuffer sb, boolean player) {
    long value = Math.abs(engine.getValue(computer)+engine.getValue(this.player));
    long hint = hintcount;
    long undo = undocount;
    long level = depth;
    long win = player?1:0;
    value+= depth*300+meanness*50;
    if (hintcount>0 || undocount>0) {
      value = value/(hintcount+undocount+1);
    }
    System.out.println(value);
    long seed = (((long)value&0xffff)<< 0)|
        (((long)value&0xffff)<<16)|
        (((long)hint&0x000000ff)<<32)|
        (((long)undo&0x000000ff)<<40)|
        (((long)level&0x000000ff)<<48)|
        (((long)win&0x000000ff)<<56);
    seed^=0xe840016b117e6268L;
    sb.append(toHex(seed, 16));
    sb.append(toHex(random.nextLong(), 16));
  }

  /**
   * This method defines what should happen, when one of the players wins the game.
   *
   * @param winner The player winning the game.
   * @param score1 The value of the winning player.
   * @param score2 The value of the opponent.
   */
  public void playerWins(int winner,int score1,int score2) {
    if (highscore!=null) {
      StringBuffer sb = new StringBuffer(highscore);
      sb.append("?code=");
      encodeScore(sb,player==winner);
      sb.append("&docbase=");
      sb.append(getDocumentBase());
      try{
        getAppletContext().showDocument(new URL(sb.toString()),"_self");
      }
      catch (MalformedURLException e){}
      catch (NullPointerException ex){}
    } else {
      Object[][] os = {
          {bold,"Game Over"},
          {plain,player==winner ? "You win!" : "Computer wins"},
          {new TextButton("OK") {
            public void action() {
              setMenu(null);
            }
          }}
      };
      setMenu(new MenuPanel(os));
    }
    newGame();
  }

  /**
   * This function sets the meanness of the computer.
   *
   * @param meanness The meanness to be used for the computer.
   */
  public void setMeanness(int meanness) {
    if (meanness<0) meanness = 0;
    if (meanness>4) meanness = 4;
    this.meanness = meanness;
  }

  /**
   * This method defines the game depth.
   *
   * @param depth The depth of the game.
   */
  public void setDepth(int depth) {
    if (depth>4) depth = 4;
    if (depth<0) depth = 0;
    this.depth = depth;
  }

  /**
   * This method sets which side the human player plays; the computer gets the other one.
   *
   * @param player The player id, 1 or 2.
   */
  public void setPlayer(int player) {
    if (player==1) {
      this.player = 1;
      this.computer = 2;
    } else if (player==2) {
      this.player = 2;
      this.computer = 1;
    }
  }

  /**
   * This method starts the engine.
   */
  public void start() {
    engine.start();
  }

  /**
   * This method stops the engine.
   */
  public void stop() {
    engine.stop();
  }

  /**
   * This method performs the player's move and, if it is valid, the computer's reply.
   *
   * @param from The field the stone is moved from.
   * @param to The field the stone is moved to.
   */
  public void stoneMoved(int from,int to) {
    final int[] move = {from,to};
    display.setSelectable(0);
    engine.postEvent(new Runnable() {
      public void run() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (engine.move(move[0],move[1])){
          moves[movecount++] = move[0];
          moves[movecount++] = move[1];
          engine.bestMove(computer,move,depth+1,(meanness+1)/5.1);
          if (engine.move(move[0],move[1])){
            moves[movecount++] = move[0];
            moves[movecount++] = move[1];
          }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        showStatus("");
        display.setSelectable(player);
      }
    });
  }

  /**
   * This method creates a new game.
   */
  public void newGame() {
    display.setSelectable(0);
    engine.postEvent(new Runnable() {
      public void run() {
        movecount = 0;
        undocount = 0;
        hintcount = 0;
        engine.newGame();
        display.setSelectable(player);
      }
    });
  }

  /**
   * This method allows to undo a move.
   */
  public void undoMove() {
    display.setSelectable(0);
    engine.postEvent(new Runnable() {
      public void run() {
        if (movecount>=4 && engine.move(moves[movecount-1],moves[movecount-2])) {
          undocount++;
          movecount-=2;
          if (engine.move(moves[movecount-1],moves[movecount-2])) {
            undocount++;
            movecount-=2;
          }
        }
        display.setSelectable(player);
      }
    });
  }

  /**
   * This method plays the hinted move for the player and the computer's reply.
   */
  public void hintMove() {
    final int[] move = {0,0};
    display.setSelectable(0);
    engine.postEvent(new Runnable() {
      public void run() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int olddepth = depth;
        setDepth(depth+1);
        engine.bestMove(player,move,depth+1,(meanness+1)/5.1);

          if (engine.move(move[0],move[1])){
            moves[movecount++] = move[0];
            moves[movecount++] = move[1];
            setDepth(olddepth);
            hintcount++;
            engine.bestMove(computer,move,depth+1,(meanness+1)/5.1);
            if (engine.move(move[0],move[1])){
              moves[movecount++] = move[0];
              moves[movecount++] = move[1];
              hintcount++;
            }
          }

        setDepth(olddepth);
        showStatus("");
        display.setSelectable(player);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });
  }

  /**
   * This method runs the game as a standalone application.
   *
   * @param args The command line arguments.
   */
  public static void main(String[] args) {
    Hashtable attributes = new Hashtable();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    attributes.put("sound","true");
    attributes.put("player","2");
    attributes.put("depth","2");
    attributes.put("meanness","3");

    Window playerFrame = new AppletFrame("IxtezaGame",new IxtezaApplet(),attributes);
    playerFrame.setBounds(0,0,screen.width,screen.height);
    playerFrame.show();
  }
}
