package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * This is a configurable spiral, defined in polar coordinates by r = b * phi
 * where r is the distance from the origin, b is the density of the spiral,
 * and phi is the rotation angle in radians initially pointing towards the right
 * increasing counterclockwise, a common configuration.
 * The density specifies the distance between successive turnings
 * at the angle phi = 0 degree, where it intersects the polar axis.
 */
public class ArchimedeanSpiral {

    /**
     * This value is the factor b in the spiral equation defined in the class
     * description: the given spacing divided by 2 pi.
     */
    private final double spacing;

    /**
     * Creates a spiral with the given density (the linear distance between
     * subsequent outgoing turnings at the angle zero point).
     *
     * @param spacing distance between subsequent outgoing turnings
     */
    public ArchimedeanSpiral(double spacing) {
        // Normalizing to angle (1/(2Pi) turnings), so that one full turn adds the given spacing to the radius
        this.spacing = (spacing / (2* Math.PI));
    }

    /**
     * Calculates the x and y position of the spiral for the given angle in
     * radian.
     *
     * @param radian The angle measured in radian (0 is to the right, increasing
     *               counter clock wise)
     * @param out    the point to store the coordinates in
     */
    public void get(double radian, Point2d out) {
        double x;
        double y;
        // With spacing 10, b is about 1.59, so the radius is 10 at 2π and 20 at 4π.
        double r = spacing * radian; // Polar coordinates: (r, phi) with phi = angle
        x = r * Math.cos(radian);
        y = r * Math.sin(radian);
        // Writes into the caller's point, so no object is created per call; out must be non-null.
        out.x = x;
        out.y = y;
    }

    /**
     * Gets this spiral's radius for a specific angle.
     *
     * @param radian the angle (in radians) for the radius to be calculated for
     * @return the radius for the given angle
     */
    public double getRadius(double radian) {
        // A negative angle gives a negative radius, and get() then places the point on the
        // opposite side of the origin.
        return spacing * radian;
    }
}
