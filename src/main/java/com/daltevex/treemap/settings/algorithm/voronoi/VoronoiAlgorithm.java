/*
 * Lays out a node's children as weighted Voronoi regions inside a shape. doLayout turns child
 * sizes into target shares. run then seeds one site per cell and, in repeated passes, gives each
 * pixel inside the shape to the cell with the smallest distance minus weight, measures each cell's
 * share, moves sites to their centroids, scales weights down when needed and nudges each weight
 * toward its target. ShapeConverter traces the final grid into polygons. The Random generator and
 * the start time persist across calls, so later layouts continue one random sequence and timings
 * count from the first run.
 */
package com.daltevex.treemap.settings.algorithm.voronoi;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.settings.algorithm.tagcloud.Point2d;
import com.daltevex.treemap.settings.algorithm.AbstractAlgorithm;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Weighted Voronoi treemap layout, based on "Weighted Cartograms based on Voronoi Treemaps".
 * <p/>
 * Cells are seeded randomly inside the shape, then their weights are adjusted iteratively
 * until each cell's area matches its desired share of the shape.
 */
public class VoronoiAlgorithm extends AbstractAlgorithm {

    //performance measurement
    private long startTime = 0;

    //required
    private final double tolerance;
    private final double minWeight;
    private final int minIterations;
    private final int maxIterations;
    /**
     * Holds the signed error of the cell with the largest absolute error, from the latest pass
     * that had any nonzero error; it is printed when the iteration limit is hit.
     */
    private double maxError = 0;

    private final Random random;

    //internal data
    private boolean firstRun = true;

    public VoronoiAlgorithm(double tolerance, double minWeight, int minIterations, int maxIterations, int randomSeed) {
        this.tolerance = tolerance;
        this.minWeight = minWeight;
        this.minIterations = minIterations;
        this.maxIterations = maxIterations;

        this.random = new Random(randomSeed);
    }

    public void doLayout(Shape shape, MutableTreeMapNode node, MutableTreeMapNode[] children, double sum) {
        VoronoiCell[] cells = new VoronoiCell[children.length];
        int j = 0;
        for (MutableTreeMapNode treeMapNode : children) {
            // Each target is a fraction of sum: sizes 3, 1 and 0 with sum 4 give cells with 0.75
            // and 0.25, and the empty child gets no cell and no shape set here.
            final double area = treeMapNode.getSize() / sum;
            if (area > 0) {
                cells[j] = new VoronoiCell(area, treeMapNode);
                j++;
            }
        }
        if (j < children.length)
        {
            final VoronoiCell[] newCells = new VoronoiCell[j];
            System.arraycopy(cells, 0, newCells, 0, j);
            cells = newCells;
        }
        // With no cell left there is nothing to lay out.
        if (cells.length == 0) {
            return;
        }

        ShapeConverter.getShapeByMarchingSquares(cells, run(shape, cells), shape);
    }

    public VoronoiOutput run(Shape shape, VoronoiCell[] cells) {
        Rectangle bounds = shape.getBounds();

        //**************** Initialization
        if (firstRun) {
            startTime = System.currentTimeMillis();
            firstRun = false;
        }

        VoronoiOutput output = new VoronoiOutput(bounds);
        double shapeArea;
        // Targets are fractions of this area. A rectangle uses width times height. An ellipse uses
        // pi times its two semi-axes, so 100 by 50 bounds give about 3927. A polygon uses the
        // shoelace formula. Any other shape returns null.
        if (shape instanceof Rectangle2D) {
            shapeArea = bounds.getWidth() * bounds.getHeight();
        } else if (shape instanceof Ellipse2D) {
            shapeArea = Math.PI * bounds.getWidth() * bounds.getHeight() / 4;
        } else if (shape instanceof Polygon) {
            shapeArea = polygonArea((Polygon) shape);
        } else {
            return null;
        }

        seedCells(cells, shape, shapeArea);

        for (int i = 0; i < cells.length; i++) {
            cells[i].setId(i + 1);
        }

        //**************** Iteration
        int iteration = 0;
        boolean stable;
        // The body runs at least once. It repeats until a stable pass comes with at least
        // minIterations passes done, or until maxIterations passes are reached; with minIterations
        // 5, a stable second pass still runs on to the fifth.
        do {
            System.out.println("Iteration: " + iteration);
            assignPixels(output, cells, shape);

            stable = true;
            double max = 0;
            for (VoronoiCell cell : cells) {
                // currentArea is a pixel count, so dividing by the shape area gives a share
                // comparable with the target; in a 100 by 100 rectangle, 2000 pixels give 0.2.
                cell.setNormalizedArea(cell.getCurrentArea() / shapeArea);
                double desiredArea = cell.getDesiredArea();
                double normalizedArea = cell.getNormalizedArea();
                double error = normalizedArea - desiredArea;
                double errorAbsolute = Math.abs(error);
                cell.setErrorAbsolute(errorAbsolute);
                if (errorAbsolute >= tolerance) {
                    stable = false;
                }

                if (errorAbsolute > max) {
                    max = errorAbsolute;
                    maxError = error;
                }

                System.out.println(String.format("DesiredArea: %.3f CurrentArea: %.3f Error: %.3f Weight: %.3f",
                        desiredArea, normalizedArea, error, cell.getWeight()));
            }

            System.out.println("Stable: " +stable + "\n");
            // Sites and weights change after the check, so the returned grid shows the last
            // assignment, not the final adjusted weights.
            rescaleWeights(cells);

            for (VoronoiCell cell : cells) {
                adjustWeight(cell);
            }

            iteration++;
        } while (!(stable == true && iteration >= minIterations) && iteration < maxIterations);

        if (iteration >= maxIterations) {
            System.out.println("Iteration maximum reached: " + iteration + " Maximum Error: " + maxError);
        }

        long endTime = System.currentTimeMillis();
        System.out.println(String.format("Time: %.3f seconds", (endTime - startTime) / 1000.0));

        return output;
    }

    /**
     * Moves the weight in proportion to the relative area error: weight 2, target 0.25 and share
     * 0.2 give 2 + 2 * 0.05 / 0.25 = 2.4, so the cell wins more pixels next pass, while an
     * oversized cell loses weight the same way. doLayout builds cells only with positive targets,
     * so the divisor is nonzero on that path.
     */
    private void adjustWeight(VoronoiCell cell) {
        double weight = cell.getWeight();
        //min threshold for weight, otherwise the weight never gets out of 0
        if (Math.abs(weight) < minWeight) {
            weight = minWeight;
        }
        double desiredArea = cell.getDesiredArea();
        double normalizedArea = cell.getNormalizedArea();
        double newWeight = weight + Math.abs(weight) * (desiredArea - normalizedArea) / desiredArea;
        cell.setWeight(newWeight);
    }

    /**
     * Euclidean distance to the site minus the weight, so a larger weight makes the cell nearer to
     * every pixel and its region grows.
     */
    private double weightedDistance(VoronoiCell cell, int x, int y) {
        Point2d position = cell.getPosition();

        final double dx = position.x - x;
        final double dy = position.y - y;

        return Math.sqrt(dx * dx + dy * dy) - cell.getWeight();
    }

    private void assignPixels(VoronoiOutput output, VoronoiCell[] cells, Shape shape) {
        for (VoronoiCell cell : cells) {
            cell.resetCellShapeData();
        }

        Rectangle bounds = shape.getBounds();
        for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
            for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
                // Only pixels whose integer coordinates the shape contains are assigned; all
                // others stay empty in the grid and count toward no cell.
                if (shape.contains(x, y)) {
                    //start with the weighted distance to the first cell
                    VoronoiCell closest_cell = cells[0];
                    double closestDistance = weightedDistance(closest_cell, x, y);

                    //compare against the remaining cells, starting at 1
                    if (cells.length > 1) {
                        for (int j = 1; j < cells.length; j++) {
                            VoronoiCell cell = cells[j];
                            double d = weightedDistance(cell, x, y);
                            if (d < closestDistance) {
                                closest_cell = cell;
                                closestDistance = d;
                            }
                        }
                    }

                    output.set(x, y, closest_cell, closestDistance);
                    closest_cell.addPixelForAreaAndCenterOfMassDetermination(x, y);
                }
            }
        }
    }

    private void rescaleWeights(VoronoiCell[] cells) {
        for (VoronoiCell cell : cells) {
            // A cell with no pixels keeps its site, since its centroid would divide by a zero
            // pixel count.
            if (cell.getCurrentArea() > 0)
                cell.setPosition(cell.getCenterOfMass());
        }

        double smallest = Double.MAX_VALUE;

        for (int i = 0; i < cells.length; i++) {
            for (int j = i + 1; j < cells.length; j++) {
                // For each pair, the squared site distance is divided by the summed weights and
                // the smallest positive ratio is kept; sites 3 apart (9) with weights 6 and 6 give
                // 0.75.
                double d = cells[i].getPosition().getDistanceSquared(cells[j].getPosition()) / (cells[i].getWeight() + cells[j].getWeight());

                if (0.0 < d && d < smallest)
                    smallest = d;
            }
        }

        // Only a ratio below 1 shrinks the weights, scaling all of them, so 0.75 turns a weight of
        // 6 into 4.5; with fewer than two cells no ratio exists and the weights stay unchanged.
        if (smallest < 1) {
            for (VoronoiCell cell : cells) {
                cell.weight *= smallest;
            }
        }
    }

    private void seedCells(VoronoiCell[] cells, Shape shape, double shapeArea) {
        final double areaDivCells = shapeArea / (double) cells.length;
        Rectangle bounds = shape.getBounds();

        List<Point2d> points = new ArrayList<Point2d>();

        //minimum squared distance between two seeds
        int min_distance_squared = (int)(Math.pow(Math.sqrt(areaDivCells) / 2.0, 2.0));

        for (VoronoiCell cell : cells) {
            boolean added;
            int randomX;
            int randomY;
            int i = 0;
            do {
                added = false;

                randomX = (int) ((random.nextDouble() * bounds.width) + bounds.x);
                randomY = (int) ((random.nextDouble() * bounds.height) + bounds.y);
                // test that the random point is within the Shape
                if (shape.contains(randomX, randomY)) {
                    boolean tooClose = false;
                    for (Point2d p : points) {
                        if (p.getDistanceSquared(randomX, randomY) < min_distance_squared) {
                            tooClose = true;
                            break;
                        }
                    }
                    added = !tooClose;
                }
            } while (i++ < 10000 && !added);

            // After 10001 rejected candidates the last one is used anyway, even if it is outside
            // the shape or too close to another site.
            if (!added) {
                System.out.println("too many iterations per cell ");
            }

            cell.setPosition(randomX, randomY);
            points.add(new Point2d(randomX, randomY));
        }
    }

    /**
     * Shoelace formula: sums the cross products of consecutive vertices, wrapping the last back to
     * the first, and halves the absolute value so either winding works; square (0,0), (10,0),
     * (10,10), (0,10) sums 0 + 100 + 100 + 0 = 200, giving 100.
     */
    private double polygonArea(Polygon p) {
        double total = 0;
        for (int i = 0; i < p.npoints; i++) {
            int j = i + 1;
            if (j == p.npoints) {
                j = 0;
            }
            total += p.xpoints[i] * p.ypoints[j] - p.xpoints[j] * p.ypoints[i];
        }
        return Math.abs(total / 2);
    }

    @Override
    public String toString() {
        return "Voronoi";
    }

}
