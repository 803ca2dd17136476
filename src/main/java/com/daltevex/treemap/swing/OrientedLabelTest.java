/*
 * Demo that opens a 300x300 frame with a flow layout holding three oriented labels: centered text
 * at 45 degrees, centered unrotated text, and left-aligned text at 90 degrees.
 */
package com.daltevex.treemap.swing;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

public class OrientedLabelTest{
    public static void main(String args[]){
        JFrame f = new JFrame("testing OrientedLabel");
        f.getContentPane().setLayout(new FlowLayout());
        OrientedLabel diagonalLabel = new OrientedLabel("label1",SwingConstants.CENTER);
        // setAngle expects radians, so the degree value is converted first.
        diagonalLabel.setAngle(Math.toRadians(Double.parseDouble("45")));
        f.getContentPane().add(diagonalLabel);

        OrientedLabel plainLabel = new OrientedLabel("label2",SwingConstants.CENTER);
        f.getContentPane().add(plainLabel);

        // LEFT alignment makes computeOffset shift this label's content toward the low edge of its
        // enlarged box.
        OrientedLabel verticalLabel = new OrientedLabel("label2",SwingConstants.LEFT);
        verticalLabel.setAngle(Math.toRadians(Double.parseDouble("90")));
        f.getContentPane().add(verticalLabel);
        f.setSize(300,300);
        f.show();
    }
}
