/*
 * Singleton that routes text drawing and measuring to one of three writers chosen by writerType: a
 * bitmap or tile writer fed by the current frame table, or the system font writer. Frame tables
 * are registered by image name, and the first one registered becomes current and switches the type
 * to bitmap. Settings can be saved to and restored from an in-memory table.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextWriterManager {

    // TextWriter 3 tür kullanılabilir...
    /*
     *  - Bitmap        - BitmapTextWriter        [0]
     *  - Tile          - TileTextWriter          [1]
     *  - System        - SystemFontWriter        [2]
     */
    private static final TextWriterManager instance = new TextWriterManager();

    // Kullanılan yazıcı türü: Bitmap, Tile, System
    private int writerType = 2;

    // Yazı yönü
    private int orientation = 0;

    // Yüklenen yazıcılar, görüntü adına göre tutulur
    private Hashtable writers = new Hashtable();

    // Şu anda etkin olan yazıcının adı
    private String currentFontName;

    // Sistem yazıcısı için kullanılan yazı tipi
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                                     Font.SIZE_SMALL);

    // Kaydedilen ayarlar
    private Hashtable settings = new Hashtable();

    private TextWriterManager() {
    }

    public static TextWriterManager getInstance() {
        return TextWriterManager.instance;
    }


    public final void drawText(Graphics g, String aString, int x, int y) {
        // Types other than 0 to 2 draw nothing, and both measuring methods return 0 for them.
        switch (this.writerType) {
        // Types 0 and 1 need a current name first, since Hashtable.get throws NullPointerException
        // on a null key; a name that was never added yields a null table.
        case 0:
        	BitmapTextWriter.drawText(g, aString, x, y,
                    (FrameTable) this.writers.get(this.currentFontName));
            break;
        case 1:
        	TileTextWriter.drawText(g, aString, x, y,
                    (FrameTable) this.writers.get(this.currentFontName));
            break;
        case 2:
        	SystemFontWriter.drawText(g, aString, x, y, this.font);
            break;
        }
    }

    public final int stringWidth(String aString) {
        switch (this.writerType) {
        case 0:
            return BitmapTextWriter.getInstance()
                    .stringWidth(aString, (FrameTable) this.writers.get(this.currentFontName));
        case 1:
            return TileTextWriter.stringWidth(aString, (FrameTable) this.writers.get(this.currentFontName));
        case 2:
            return SystemFontWriter.stringWidth(aString, this.font);
        default:
            return 0;
        }
    }

    public final int stringHeight(String aString) {
        switch (this.writerType) {
        case 0:
            return BitmapTextWriter.getInstance().stringHeight(aString,
                    (FrameTable) this.writers.get(this.currentFontName));
        case 1:
            return TileTextWriter.stringHeight(aString,
                    (FrameTable) this.writers.get(this.currentFontName));
        case 2:
        	return SystemFontWriter.fontHeight(this.font);
        default:
            return 0;
        }
    }

    public final void setWriterType(int newWriterType) {
        this.writerType = newWriterType;
    }

    public final int getWriterType() {
        return this.writerType;
    }

    /**
     * Records only the writer's image name without registering it, so getCurrentWriter returns
     * null unless that writer was added.
     */
    public final void setCurrentWriter(FrameTable writer) {
         this.currentFontName = writer.getImageName();
    }

    public final FrameTable getCurrentWriter() {
        return (FrameTable) this.writers.get(this.currentFontName);
    }

    public final FrameTable getWriter(String imageName) {
        return (FrameTable) this.writers.get(imageName);
    }

    public final void addWriter(FrameTable writer) {
        // A writer whose image name is already registered is ignored, keeping the first one, and
        // its sheet is not loaded again.
        if (!this.writers.containsKey(writer.getImageName())) {
            ImageCache.getInstance().loadImage(writer.getSheetName());
            this.writers.put(writer.getImageName(), writer);
        }

        // İlk eklenen yazıcı etkin bitmap yazıcısı olur
        if (this.writers.size() == 1 && this.currentFontName == null) {
            setCurrentWriter(writer);
            this.writerType = 0;
        }
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int newOrientation) {
        this.orientation = newOrientation;
    }

    /**
     * The values live only in this object's table; a font name saved earlier stays there when a
     * later save has none.
     */
    public final void saveSettings() {
        // Ayarları kaydet
        this.settings.put("writerType", new Integer(this.writerType));
        this.settings.put("orientation", new Integer(this.orientation));
        // Before the first writer is added there is no name to keep.
        if (this.currentFontName != null)
            this.settings.put("currentFontName", this.currentFontName);
    }

    public final void loadSettings() {
        // Kaydedilen ayarları geri yükle
        this.writerType = Integer.parseInt(this.settings.get("writerType")
                .toString());
        this.orientation = Integer.parseInt(this.settings.get("orientation")
                .toString());
        this.currentFontName = (String) this.settings.get("currentFontName");
    }
}
