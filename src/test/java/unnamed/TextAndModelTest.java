/*
 * Loads shipped packs through ByteUtil in a headless 240x320 device. These are the text table
 * 1031, glyph frames 1026, arrow frames 2048 and model 20480. It checks their fields against known
 * values, and the text against src/main/packs/strings.txt. It also tests TextTable.replaceAll on
 * its own.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped packs: text table, glyph sets and the actor model. */
public class TextAndModelTest {

    @BeforeClass
    public static void initDevice() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320"});
    }

    @Test
    public void textTableMatchesStringsTxt() throws Exception {
        TextTable t = ByteUtil.loadText(1031);
        assertEquals("Sound On", t.getString(3));
        assertEquals("Sound Off", t.getString(101));
        assertEquals("", t.getString(14));
        assertEquals("unlisted ids are empty", "", t.getString(1));
        // Reads strings.txt from the working directory as UTF-8, one id, a tab and the text per
        // line. Lines starting with # or without a tab after the id are skipped. More than 40
        // matches shows the file was really parsed.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("src/main/packs/strings.txt"), "UTF-8"));
        String line;
        int n = 0;
        while ((line = in.readLine()) != null) {
            int tab = line.indexOf('\t');
            if (tab > 0 && !line.startsWith("#")) {
                int id = Integer.parseInt(line.substring(0, tab));
                assertEquals("id " + id, line.substring(tab + 1), t.getString(id));
                n++;
            }
        }
        in.close();
        assertTrue(n > 40);
    }

    @Test
    public void glyphSetAndArrowFrames() throws Exception {
        // 95 glyphs cover codes 32 to 126, as the prevX check below shows.
        SpriteFrame[] g = ByteUtil.loadFrames(1026);
        assertEquals(95, g.length);
        assertEquals(255, g[3].sentinel);
        assertEquals("line height", 12, g[0].sentinel);
        assertEquals("baseline", 9, g[1].sentinel);
        assertEquals(1, g[6].sentinel);
        assertEquals("space has no width", 0, g[0].getWidth());
        assertEquals(6, g[33].getWidth());
        assertEquals(9, g[33].getHeight());
        assertEquals(7, g[94].advance);
        // After setGlyphs, each glyph's prevX holds its character code, so glyph i is code 32 + i.
        FontRenderer fr = new FontRenderer();
        fr.setGlyphs(g);
        for (int i = 0; i < g.length; i++) {
            assertEquals("code of glyph " + i, 32 + i, g[i].prevX);
        }
        assertEquals("draw offset from prevY", 0, g[40].offsetY);
        // Three characters give 7 * 3 although the space has width 0 and A width 6, so the string
        // width is not a sum of glyph widths.
        assertEquals(7 * 3, fr.stringWidth("A~ ", 0, 3));
        assertEquals(12, fr.getHeight());

        SpriteFrame[] arrows = ByteUtil.loadFrames(2048);
        assertEquals(2, arrows.length);
        assertEquals(12, arrows[1].getWidth());
        assertEquals(6, arrows[1].getHeight());
        assertEquals(12, arrows[1].advance);
    }

    @Test
    public void actorModelIsReadToTheEndOfItsEntry() {
        // prepare binds Ui at the entry and returns its size. readModel must then leave the cursor
        // exactly size bytes further on.
        int size = ByteUtil.prepare(20480);
        int start = Ui.pos;
        ModelReader m = new ModelReader();
        m.readModel(20480);
        assertEquals("cursor at the entry's end", start + size, Ui.pos);
        assertEquals(1, m.layerCount);
        assertEquals(60, m.quadGrid[0][0].width);
        assertEquals(90, m.quadGrid[0][0].height);
        assertEquals(12, m.quadGrid[0][1].width);
        assertEquals(4, m.groupCount);
        assertEquals(4, m.groups.length);
        // Every group has at least four frames of 60x90. Each part refers to a quad in layer 0 and
        // lasts 1.
        for (int g = 0; g < m.groupCount; g++) {
            assertTrue(m.groups[g].frameCount >= 4);
            assertEquals(m.groups[g].frameCount, m.groups[g].frames.length);
            for (int f = 0; f < m.groups[g].frameCount; f++) {
                FrameData fd = m.groups[g].frames[f];
                assertTrue(fd.partCount >= 1);
                assertEquals(fd.partCount, fd.parts.length);
                assertEquals(60, fd.width);
                assertEquals(90, fd.height);
                for (int k = 0; k < fd.partCount; k++) {
                    assertNotNull("quad of part " + k, m.quadGrid[0][fd.parts[k].img]);
                    assertEquals(1, fd.parts[k].duration);
                }
            }
        }
        // the throwing hand (last part) of the right throw's last frame
        Item hand = m.groups[3].frames[3].parts[1];
        assertEquals(48, hand.x);
        assertEquals(-12, hand.y);
        assertEquals(1, hand.img);
    }

    @Test
    public void replaceAll() {
        // Covers adjacent matches, a replacement that contains the pattern and is not scanned
        // again, no match, and an empty replacement that deletes.
        StringBuffer sb = new StringBuffer("a<br>b<br><br>");
        TextTable.replaceAll(sb, "<br>", "\n");
        assertEquals("a\nb\n\n", sb.toString());
        sb = new StringBuffer("banana");
        TextTable.replaceAll(sb, "a", "aa");
        assertEquals("baanaanaa", sb.toString());
        TextTable.replaceAll(sb, "x", "y");
        assertEquals("baanaanaa", sb.toString());
        sb = new StringBuffer("%1 of %1");
        TextTable.replaceAll(sb, "%1", "");
        assertEquals(" of ", sb.toString());
    }
}
