/*
 * Builds an M3G mesh from byte vertex data in a fixed order: a subclass calls setVertexCount, then
 * initStrips, which creates the vertex buffer, then initPositions and initTexCoords, and finally
 * buildMesh, which copies the inherited scale, translation and orientation onto the new Mesh. The
 * order matters because initPositions reads vertexCount, and both init methods write into the
 * buffer that initStrips creates.
 */
package pribevio;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public abstract class MeshBuilder extends Transformable {
   Appearance[] appearances;
   IndexBuffer[] indexBuffers;
   int stripCount;
   int vertexCount;
   VertexBuffer vertexBuffer;
   VertexArray positions;
   VertexArray texCoords;

   public final Mesh buildMesh() {
      Mesh mesh = new Mesh(vertexBuffer, indexBuffers, appearances);
      mesh.scale(this.scale[0], this.scale[1], this.scale[2]);
      mesh.setTranslation(this.translation[0], this.translation[1], this.translation[2]);
      mesh.setOrientation(this.orientation[0], this.orientation[1], this.orientation[2], this.orientation[3]);
      return mesh;
   }

   /**
    * Three bytes per vertex, so a 60-byte array gives 20 vertices; this must run before
    * initPositions.
    */
   protected final void setVertexCount(byte[] value) {
      this.vertexCount = value.length / 3;
   }

   protected final void initStrips(int[][] stripLengths) {
      this.stripCount = stripLengths.length;
      this.indexBuffers = new IndexBuffer[this.stripCount];
      int firstVertex = 0;

      // Each strip set begins where the previous one ended, so lengths {4},{4},{4} start at
      // vertices 0, 4 and 8.
      for (int i = 0; i < this.stripCount; ++i) {
         this.indexBuffers[i] = new TriangleStripArray(firstVertex, stripLengths[i]);

         for (int j = 0; j < stripLengths[i].length; ++j) {
            firstVertex += stripLengths[i][j];
         }
      }

      this.vertexBuffer = new VertexBuffer();
      this.vertexBuffer.setDefaultColor(-1);
   }

   public final void initPositions(byte[] positionData, float scale) {
      this.positions = new VertexArray(this.vertexCount, 3, 1);
      this.positions.set(0, this.vertexCount, positionData);
      this.vertexBuffer.setPositions(this.positions, scale, null);
   }

   public final void initTexCoords(byte[] texCoordData, float scale) {
      // Two coordinates per vertex; the count comes from this array's length, not from
      // vertexCount.
      this.texCoords = new VertexArray(texCoordData.length / 2, 2, 1);
      this.texCoords.set(0, texCoordData.length / 2, texCoordData);
      this.vertexBuffer.setTexCoords(0, this.texCoords, scale, null);
   }
}
