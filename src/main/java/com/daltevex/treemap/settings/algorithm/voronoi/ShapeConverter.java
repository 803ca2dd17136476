/*
 * Turns each cell's traced outline into a java.awt.Polygon and stores it on the cell's child node,
 * or stores null when the cell owns no pixel.
 */
package com.daltevex.treemap.settings.algorithm.voronoi;

import java.awt.Polygon;
import java.awt.Shape;

public class ShapeConverter
{
    /**
     * Convert to vector data using marching squares.
     */
    public static void getShapeByMarchingSquares(VoronoiCell[] cells, final VoronoiOutput grid, Shape shape)
    {
        for (VoronoiCell cell : cells) {
            final MarchingSquares ms = new MarchingSquares(grid.getWidth(), grid.getHeight(), cell, grid, shape);
            final Path path = ms.identifyPerimeter();

            if (path != null) {
                int x = path.getOriginX();
                int y = path.getOriginY();

                Polygon polygon = new Polygon();
                // The origin goes in first and each step adds the corner it reaches, so n steps
                // give n + 1 points, the last equal to the first.
                polygon.addPoint(x, y);

                for (Direction direction : path.getDirections()) {
                    x += direction.screenX;
                    y += direction.screenY;
                    polygon.addPoint(x, y);
                }

                cell.getChild().setShape(polygon);
            } else {
                cell.getChild().setShape(null);
            }
        }
    }
}
