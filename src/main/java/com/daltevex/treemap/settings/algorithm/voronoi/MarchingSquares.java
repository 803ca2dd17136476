/*
 * Traces the outline of one cell's pixel region in a VoronoiOutput grid and returns it as a start
 * corner plus a list of unit steps. identifyPerimeter() scans for the first pixel the cell owns.
 * The tracing overload then walks from corner to corner, classifying the 2x2 pixel window around
 * each corner with cellIndex and choosing the next step from that pattern until it is back at the
 * start. Coordinates are corners between pixels, so cellOccupies for corner (x, y) reads pixel (x
 * - 1, y - 1).
 */
package com.daltevex.treemap.settings.algorithm.voronoi;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class MarchingSquares {
     private final VoronoiCell cell;
     private final VoronoiOutput output;
     private final int width;
     private final int height;
     private final Rectangle bounds;

     public MarchingSquares(int width, int height, VoronoiCell cell, VoronoiOutput output, Shape shape) {
         this.width = width;
         this.height = height;
         this.cell = cell;
         this.output = output;
         this.bounds = shape.getBounds();
     }

     /**
      * Trace the perimeter of the cell, starting at the given coordinates (clamped to the bounds).
      *
      * @return Path representing the perimeter.
      * @throws IllegalArgumentException if the starting coordinates do not lie on a perimeter.
      */
     public Path identifyPerimeter(int atX, int atY) {
         // There are width + 1 corner columns, one more than pixel columns, so the start is
         // clamped into bounds.x to bounds.x + width inclusive; with bounds.x 0 and width 4, atX
         // -3 becomes 0 and atX 9 becomes 4.
         if (atX < bounds.x) {
             atX = bounds.x;
         }
         if (atX > bounds.x + width) {
             atX = bounds.x + width;
         }
         if (atY < bounds.y) {
             atY = bounds.y;
         }
         if (atY > bounds.y + height) {
             atY = bounds.y + height;
         }

         final int x = atX;
         final int y = atY;

         // A window with no owned pixel (0) or all four owned (15) has no edge through its corner,
         // so no first step could be chosen.
         if ((cellIndex(x, y) == 0b0000) || (cellIndex(x, y) == 0b1111)) {
             throw new IllegalArgumentException(
                     String.format("Supplied initial coordinates (%d, %d) do not lie on a perimeter.", x, y));
         }

         final List<Direction> path = new ArrayList<>();

         // previous is read only by the two diagonal cases, 6 and 9.
         Direction previous = null;
         int cx = x;
         int cy = y;

         // The walk ends only when it lands on the start corner again, so the final step closes
         // the outline where it began.
         do {
             final Direction direction;

             // Bit 1 is pixel (cx - 1, cy - 1), 2 is (cx, cy - 1), 4 is (cx - 1, cy) and 8 is (cx,
             // cy); each case maps one window pattern to one step along the edge of the owned
             // region.
             switch (cellIndex(cx, cy)) {
                 case 1:
                     direction = Direction.N;
                     break;
                 case 2:
                     direction = Direction.E;
                     break;
                 case 3:
                     direction = Direction.E;
                     break;
                 case 4:
                     direction = Direction.W;
                     break;
                 case 5:
                     direction = Direction.N;
                     break;
                 case 6:
                     // Case 6 owns only the diagonal pixels 2 and 4, a saddle; the step depends on
                     // the previous direction, so the walk follows the same side of the outline
                     // instead of jumping across the diagonal.
                     direction = (previous == Direction.N) ? Direction.W : Direction.E;
                     break;
                 case 7:
                     direction = Direction.E;
                     break;
                 case 8:
                     direction = Direction.S;
                     break;
                 case 9:
                     // Case 9 is the other saddle, pixels 1 and 8, resolved the same way from the
                     // previous step.
                     direction = (previous == Direction.E) ? Direction.N : Direction.S;
                     break;
                 case 10:
                     direction = Direction.S;
                     break;
                 case 11:
                     direction = Direction.S;
                     break;
                 case 12:
                     direction = Direction.W;
                     break;
                 case 13:
                     direction = Direction.N;
                     break;
                 case 14:
                     direction = Direction.W;
                     break;
                 // An index of 0 or 15 in the middle of the walk means it has left the outline, so
                 // it stops with an exception.
                 default:
                     throw new IllegalStateException();
             }

             path.add(direction);

             cx += direction.screenX;
             cy += direction.screenY;

             previous = direction;

         } while ((cx != x) || (cy != y));

         return new Path(x, y, path);
     }

     /**
      * Find a path that marks the outline of this cell, or null if the cell occupies no pixel.
      */
     public Path identifyPerimeter() {
         // Columns are scanned outer and rows inner, so the first hit (x, y) has no owned pixel in
         // an earlier column or above it in its own column. Corner (x, y) therefore has index 8,
         // with only its lower right pixel owned, and the trace starts with S.
         for (int x = bounds.x; x < bounds.x + width; x++) {
             for (int y = bounds.y; y < bounds.y + height; y++) {
                 if (output.get(x, y) == cell) {
                     return identifyPerimeter(x, y);
                 }
             }
         }

         return null;
     }

     private int cellIndex(int x, int y) {
         int index = 0;

         if (cellOccupies(x, y)) {
             index |= 0b0001;
         }

         if (cellOccupies(x + 1, y)) {
             index |= 0b0010;
         }

         if (cellOccupies(x, y + 1)) {
             index |= 0b0100;
         }

         if (cellOccupies(x + 1, y + 1)) {
             index |= 0b1000;
         }

         return index;
     }

     /**
      * The range checks treat pixels outside the region as not owned, which lets the outline run
      * along the region's border.
      */
     private boolean cellOccupies(int x, int y) {
         return (x > bounds.x) && (x <= bounds.x + width) && (y > bounds.y) && (y <= bounds.y + height) &&
                 output.get(x - 1, y - 1) == cell;
     }
}
