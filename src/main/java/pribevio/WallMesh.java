/*
 * Builds the textured box around a level from five four-vertex strips whose positions are scaled
 * by one half, and createMesh picks three textures by the level's group of five. Strip 0 gets the
 * first texture, strips 1 to 3 share the second, and strip 4 gets the third. All of them share one
 * perspective-corrected polygon mode.
 */
package pribevio;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

public class WallMesh extends MeshBuilder {

    byte[] positionData;
    byte[] texCoordData;
    /**
     * Five strips of four vertices each add up to the 20 vertices held in the 60 bytes of
     * positionData and the 40 bytes of texCoordData.
     */
    int stripLengths[][] = {{4}, {4}, {4}, {4}, {4}};

    public WallMesh() {
        positionData = new byte[]{2, -2, -6, -2, -2, -6, 2, -2, 0,
            -2, -2, 0, 2, 2, 0, -2, 2, 0, 2, 2, -6, -2, 2, -6, 2, -2, 0,
            2, 2, 0, 2, -2, -6, 2, 2, -6, -2, 2, 0, -2, -2, 0, -2, 2, -6,
            -2, -2, -6, -2, -2, -6, 2, -2, -6, -2, 2, -6, 2, 2, -6};
        
        texCoordData = new byte[]{0x01, 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00};
        setVertexCount(positionData);
        initStrips(stripLengths);
        // Halving maps the byte coordinates of ±2 and -6 to ±1 and -3.
        initPositions(positionData, 1.0f / 2.0f);
        initTexCoords(texCoordData, 1.0f);
    }

    /**
     * Maps a zero-based level index 0..29 to a row of texturePaths, five levels per row; level 7
     * gives row 1, the LV6-10 files. Any other index throws.
     */
    static final byte[] levelGroup = {0, 0, 0, 0, 0, 
                                      1, 1, 1, 1, 1, 
                                      2, 2, 2, 2, 2, 
                                      3, 3, 3, 3, 3, 
                                      4, 4, 4, 4, 4, 
                                      5, 5, 5, 5, 5};
    static final String texturePaths[][] = {{"/texs/floor_LV1-5.jpg", "/texs/walls_LV1-5.jpg", "/texs/backlev_1-5.jpg"},
                                     {"/texs/floor_LV6-10.jpg", "/texs/walls_LV6-10.jpg", "/texs/backlev_6-10.jpg"},
                                     {"/texs/floor_LV11-15.jpg", "/texs/walls_LV11-15.jpg", "/texs/backlev_11-15.jpg"},
                                     {"/texs/floor_LV16-20.jpg", "/texs/walls_LV16-20.jpg", "/texs/backlev_16-20.jpg"},
                                     {"/texs/floor_LV21-25.jpg", "/texs/walls_LV21-25.jpg", "/texs/backlev_21-25.jpg"},
                                     {"/texs/floor_LV26-30.jpg", "/texs/walls_LV26-30.jpg", "/texs/backlev_26-30.jpg"}};

    public final Mesh createMesh(int levelNum) {
        // appearance used by each of the five strips
        int appearanceMap[] = {0, 1, 1, 1, 2};
        PolygonMode polygonmode = new PolygonMode();
        polygonmode.setPerspectiveCorrectionEnable(true);
        Mesh mesh = buildMesh();
        // Replaces the translation that buildMesh copied from the translation field.
        mesh.setTranslation(0.0f, -0.0f, 0.0f);
        Image image = null;
        Appearance[] appearances = new Appearance[3];
        for (int appearanceIndex = 0; appearanceIndex < 3; appearanceIndex++) {
            appearances[appearanceIndex] = new Appearance();
            appearances[appearanceIndex].setPolygonMode(polygonmode);
            image = PribeVio.loadImage(texturePaths[levelGroup[levelNum]][appearanceIndex]);
            // When an image fails to load, the appearance keeps its polygon mode but gets no
            // texture.
            if (image != null) {
                Texture2D tex = new Texture2D(new Image2D(99, image));
                tex.setWrapping(240, 240);
                tex.setBlending(228);
                tex.setFiltering(210, 210);
                appearances[appearanceIndex].setTexture(0, tex);
            }
        }

        // Submesh i takes appearance appearanceMap[i], so the three appearances cover all five
        // strips.
        for (int appearanceIndex = 0; appearanceIndex < 5; appearanceIndex++) {
            mesh.setAppearance(appearanceIndex, appearances[appearanceMap[appearanceIndex]]);
        }

        return mesh;
    }
}
