/*
 * A Java 3D canvas that paints 2D overlays after each frame: a one-line message or footer label, a
 * ControlPanel menu, and a word-wrapped subtitle panel that clears itself after 15 seconds. The
 * static setMessage and setFooter render text into cached images shared by all instances. They use
 * fontMetrics, which exists only once a HudCanvas has been constructed. showSubtitle lays its text
 * out into hudImage and schedules a SubtitleExpiryTask, and postRender draws whatever is cached
 * while the renderer is stopped. The mouse listeners read and write lastMouseX, lastMouseY,
 * bounds, dragging and menuVisible directly.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.j3d.Appearance;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Geometry;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.J3DGraphics2D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Vector3d;

import net.raltaren.system.slider.ControlPanel;
import net.raltaren.system.slider.FunctionSlider;
import net.raltaren.system.slider.InfoSlider;

public class HudCanvas extends Canvas3D
{
    private GraphicsContext3D graphicsContext = null;
    private Geometry geometry = null;
    private Vector3d translation;
    private Transform3D transform;

    /**
     * Label state is static, so every HudCanvas shares one message, footer and highlight.
     * postRender draws the message only while messageShown is true.
     */
    static boolean messageShown = false;
    static String message = "";
    private boolean hudEnabled = true;
    private String subtitle = null;
    /**
     * Starts as 300 by 300 at the origin. showSubtitle wraps against its width and sets its height
     * to fit, and postRender draws the subtitle at its x and y. HudMouseListener replaces it with
     * the menu's bounds on each press or release while the menu is visible, which moves the
     * subtitle and changes the next wrap width.
     */
    Rectangle bounds = null;
    static int messageX, messageY;

    /**
     * Set on each press and after each drag event. HudMouseMotionListener uses it to tell
     * title-strip drags from other drags and to compute movement deltas.
     */
    int lastMouseX=0, lastMouseY=0;
    private J3DGraphics2D graphics2D;
    /**
     * Static and reassigned by each constructor, so the latest canvas's metrics serve all text
     * measuring. setMessage, setFooter and showSubtitle use it without a null check.
     */
    static FontMetrics fontMetrics;
    static Font font = new Font(null, Font.PLAIN, 11);
    private final static Color normalBackground = new Color(108, 108, 108);
    private final static Color activeBackground = new Color(60, 60, 60, 192);
    private Image closeIcon = System180.loadImage("hud_close.png", false);
    static BufferedImage messageImage = null;
    static Graphics2D messageGraphics = null;
    static boolean footerVisible = true;
    static BufferedImage footerImage = null;
    static Graphics2D footerGraphics = null;
    static int footerX, footerY;
    static String footer = null;

    private BufferedImage hudImage = null;
    private Graphics2D hudGraphics = null;
    /**
     * Text starts 20 px from the left, the first baseline sits one line height below 22 px,
     * wrapping happens 12 px before the right edge, and 24 px are added below the last line.
     */
    static final Insets padding = new Insets(22, 20, 24, 12);
    /**
     * Non-null while a subtitle waits to expire. It is cancelled when the subtitle changes or
     * clears, and by showMenuAt.
     */
    Timer hideTimer = null;
    static boolean highlight = false;
    
    // Control Panel
    boolean dragging = false;
    ControlPanel menu;
    boolean menuVisible;
    FunctionSlider statusPanel;
    boolean statusVisible;
    InfoSlider secondaryMenu;
    boolean secondaryMenuVisible;

    public HudCanvas(GraphicsConfiguration config) {
        super(config);
        
        graphics2D = getGraphics2D();
        graphics2D.setFont(font);
        fontMetrics = graphics2D.getFontMetrics();
        
        bounds = new Rectangle(0, 0, 300, 300);
        
        // Switch on Mouse Events
        addMouseListener(new HudMouseListener(this));
        addMouseMotionListener(new HudMouseMotionListener(this));

        graphicsContext = this.getGraphicsContext3D();
        Appearance appearance = new Appearance();
        graphicsContext.setAppearance(appearance);
        
        // Geometry
        TriangleArray newGeometry = new TriangleArray(3, TriangleArray.COORDINATES);
        newGeometry.setCoordinates(0, new float[] { 0, 0, 0, 0, 1, 0, 0, 0, 1 });
        geometry = newGeometry;
        
        // drawn far out of view before the overlays
        translation = new Vector3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        transform = new Transform3D();
        transform.set(translation);
    }
    
    /**
     * The argument is ignored, and only the shared highlight flag is set. Nothing in this class
     * sets it back to false.
     */
    public void activateHighlight (String message) { highlight = true; }
    public static boolean getHighlight() { return highlight; }
    
    /**
     * Compares dot-separated integers from left to right and returns at the first part that
     * differs, true when currentVersion's part is larger. For 1.10.2 against 1.9.7, 10 > 9 gives
     * true. When all shared parts are equal the result is false, even for 1.2 against 1.2.5. A
     * non-numeric part throws NumberFormatException.
     */
    private boolean isNewerVersion(String currentVersion, String l1NewsVersion)
    {
        // build string tokenizer
        StringTokenizer currentTokens = new StringTokenizer(currentVersion, ".");
        StringTokenizer newsTokens = new StringTokenizer(l1NewsVersion, ".");
        while(currentTokens.hasMoreTokens() && newsTokens.hasMoreTokens())
        {
            int current = Integer.parseInt(currentTokens.nextToken());
            int l1News = Integer.parseInt(newsTokens.nextToken());
            if(current != l1News) { return current > l1News; }
        }
        return false;
    }
    
    public static boolean getMessageShown() { return messageShown; }
    public static void setMessageShown (boolean shown) { messageShown = shown; }
    
    public static void setMessage (String msg)
    {
        // Nothing is drawn when the new text is null or equals the current one, so a highlight
        // change alone does not recolour an unchanged label. A null msg only clears the stored
        // text.
        if ((message != null) || (msg != null)) {
            if (msg != null) {
                if (!msg.equals(message)) {
                    int strWidth = fontMetrics.stringWidth(msg);	
                    int imageHeight = 14;
                    int imageWidth = 300;
                    int shift = 2;
                    // The 300 by 16 image is created once and reused, so text wider than 300 px is
                    // clipped at its edge.
                    if (messageImage == null) {
                        messageImage = new BufferedImage(imageWidth, imageHeight+shift, BufferedImage.TYPE_INT_ARGB);
                        messageGraphics = messageImage.createGraphics();
                        messageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        messageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                        messageGraphics.setFont(font);
                        messageGraphics.setBackground(new Color(0, 0, 0, 0));
                    }
                    messageGraphics.clearRect(0, 0, imageWidth, imageHeight+shift);
                    messageGraphics.setColor(highlight ? activeBackground : normalBackground);
                    // The rounded box fits the text: strWidth + 8 wide and 16 high, with the text
                    // at x 4 and baseline 12. A 100 px string gives a 108 by 16 box.
                    messageGraphics.fillRoundRect(0, 0, strWidth+8, imageHeight+shift, 12, 12);
                    messageGraphics.setColor(Color.white);
                    messageGraphics.drawString(msg, 4, imageHeight-shift);
                }
            }
        }
        message = msg;
    }
    
    /**
     * Renders the same way as setMessage, but into footerImage. postRender draws the footer at
     * messageX, messageY, and only when the message is not drawn.
     */
    public static void setFooter (String msg)
    {
        if ((footer != null) || (msg != null)) {
            if (msg != null) {
                if (!msg.equals(footer)) {
                    int strWidth = fontMetrics.stringWidth(msg);	
                    int imageHeight = 14;
                    int imageWidth = 300;
                    int shift = 2;
                    if (footerImage == null) {
                        footerImage = new BufferedImage(imageWidth, imageHeight+shift, BufferedImage.TYPE_INT_ARGB);
                        footerGraphics = footerImage.createGraphics();
                        footerGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        footerGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                        footerGraphics.setFont(font);
                        footerGraphics.setBackground(new Color(0, 0, 0, 0));
                    }
                    footerGraphics.clearRect(0, 0, imageWidth, imageHeight+shift);
                    footerGraphics.setColor(highlight ? activeBackground : normalBackground);
                    footerGraphics.fillRoundRect(0, 0, strWidth+8, imageHeight+shift, 12, 12);
                    footerGraphics.setColor(Color.white);
                    footerGraphics.drawString(msg, 4, imageHeight-shift);
                }
            }
        }
        footer = msg;
    }
    
    public static void setMessageOrigin (int x, int y) {
        messageX = x;
        messageY = y;
    }
    
    public static void setFooterOrigin (int x, int y) {
        footerX = x;
        footerY = y;
    }
   
    public boolean getHudEnabled() {
        return hudEnabled;
    }

    public void setHudEnabled(boolean enable) {
        hudEnabled = enable;
    }
    
    public void showSubtitle (String msg)
    {
        if ((subtitle != null) || (msg != null)) {
            // A pending expiry is cancelled when the text is cleared or changed. Showing the same
            // text again keeps the running timer, so the 15 seconds do not restart.
            if ((hideTimer != null) && ((msg == null) || !msg.equals(subtitle))) {
                hideTimer.cancel();
                hideTimer = null;
            }
            if (msg != null) {
                if (!msg.equals(subtitle)) {
                    int lineHeight = fontMetrics.getHeight();
                    String[] words = msg.split(" ");
                    int[] coordsX = new int[words.length];
                    int[] coordsY = new int[words.length];
                    int currentX = padding.left, currentY = padding.top + lineHeight;
                    boolean newLine = false;
                    for (int i=0; i<words.length; i++) {
                        // Tests for the two characters backslash and n, not a newline character.
                        // "Hello\n world" puts Hello on the first line and world at the left of
                        // the next.
                        if (words[i].endsWith("\\n")) {
                            words[i] = words[i].substring(0, words[i].length()-2);
                            newLine = true;
                        }
                        words[i] += " ";
                        int wordLength = fontMetrics.stringWidth(words[i]);
                        // Wraps when the word would pass 300 - 12 = 288. A single word
                        // longer than that still overflows its own line.
                        if ((currentX + wordLength) > (bounds.width - padding.right)) {
                            currentX = padding.left;
                            currentY += lineHeight;
                        }
                        coordsX[i] = currentX;
                        coordsY[i] = currentY;
                        currentX += wordLength;
                        if (newLine) {
                            currentX = padding.left;
                            currentY += lineHeight;
                            newLine = false;
                        }
                    }
                    
                    // Height is the last baseline plus bottom padding. With a line height of 13
                    // and one line, currentY is 22 + 13 = 35, so the height is 35 + 24 = 59.
                    bounds.setSize(bounds.width, currentY + padding.bottom);
                    hudImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    hudGraphics = hudImage.createGraphics();
                    hudGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    hudGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    hudGraphics.setFont(font);
                    hudGraphics.setBackground(new Color(0, 0, 0, 0));
                    hudGraphics.setColor(highlight ? activeBackground : normalBackground);
                    hudGraphics.fillRoundRect(0, 0, bounds.width, bounds.height, 12, 12);
                    hudGraphics.drawImage(closeIcon, 4, 4, this);
                    hudGraphics.setColor(Color.white);
                    for (int i=0; i<words.length; i++) {
                        hudGraphics.drawString(words[i], coordsX[i], coordsY[i]);
                    }
                    
                    // Activate Timer
                    hideTimer = new Timer(true);
                    TimerTask hideTask = new SubtitleExpiryTask(this);
                    hideTimer.schedule(hideTask, 15000);
                }
            }
        }
        // Stored last, so the comparisons above see the previous subtitle. A null here stops
        // postRender from drawing the panel.
        subtitle = msg;
    }
    
    public void showMenu(String[] tokens)
    {
        if(menu == null)
        {
            menu = new ControlPanel(new Point(20,40));
        }
        menu.setLabels(tokens);
        menuVisible = true;
    }
    
    /**
     * This method and the menu helpers below use menu directly, so showMenu must have run first or
     * they throw NullPointerException.
     */
    public void updateMenu(String[] tokens)
    {
        menu.setOptions(tokens);
    }
    
    public void showSecondaryMenu(String[] tokens)
    {
        if(this.secondaryMenu == null)
        {
            secondaryMenu = new InfoSlider(new Point(20,480));
        }
        secondaryMenu.setLabels(tokens);
        secondaryMenuVisible = true;
    }
    
    public void addMenuItem(float price, float dimension, float markup, String weight, String width, String height)
    {
        this.menu.setFinishDetails(price, dimension, markup, weight, width, height);
    }
    
    public void setMenuItemValue(float priceValue, float dimensionValue, float markupValue)
    {
        this.menu.setDimensions(priceValue, dimensionValue, markupValue);
    }
    
    public void resetMenu()
    {
        this.menu.selectDimension();
    }
    
    public void refreshMenu()
    {
        this.menu.selectFinish();
    }
    
    /**
     * Cancels any subtitle expiry but leaves subtitle set, so the panel stays drawn until it is
     * replaced or cleared.
     */
    public void showMenuAt(AbstractKnot control, int propertyId, String[] tokens)
    {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        this.menu.dispatchFurnish(control, propertyId, tokens);
    }

    
    @Override
    public void postRender()
    {
        super.postRender();
        graphicsContext.setModelTransform(transform);
        graphicsContext.draw(geometry);
        stopRenderer();

        // Labels
        if (messageShown && (message != null) && (message.length() > 0)) {
            graphics2D.drawAndFlushImage(messageImage, messageX, messageY, this);
        }
        else if (footerVisible && (footer != null) && (footer.length() > 0)) {
            graphics2D.drawAndFlushImage(footerImage, messageX, messageY, this);
        }
        
        // Draw the ControlPanel
        if(menuVisible && menu != null)
        {
            Point position = menu.getLocation();
            graphics2D.drawAndFlushImage(menu.renderImage(0), position.x, position.y, this);
        }
        // The subtitle panel, laid out by showSubtitle, over the menu at its bounds
        if (subtitle != null) {
            graphics2D.drawAndFlushImage(hudImage, bounds.x, bounds.y, this);
        }
        startRenderer();
    }
    
}
