/*
 * Keeps one shared, growable list of scale choices and resolves a scale from its display name. The
 * nine built-in scales start the list in a fixed order, and add appends more. get compares each
 * scale's toString with the name and returns the first match. An unknown name falls back to the
 * absolute-value scale. getScales returns the live list itself, so changes made through it also
 * affect later lookups.
 */
package com.daltevex.treemap.settings.scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleFactory {
	private static final Scale original = new OriginalScale();
	private static final Scale abs = new AbsScale();
	private static final Scale exp10 = new Exp10Scale();
	private static final Scale exp = new ExpScale();
	private static final Scale inverse = new InverseScale();
	private static final Scale log = new LogScale();
	private static final Scale log1p = new Log1pScale();
	private static final Scale min = new MinScale();
	private static final Scale max = new MaxScale();
	
	private final List<Scale> scales = new ArrayList<Scale>();

	private ScaleFactory(Scale... scales) {
		this.scales.addAll(Arrays.asList(scales));
	}

	/**
	 * This line is declared after the nine scale constants, so those fields are already set when
	 * this constructor copies them; if it came first, the list would hold nulls.
	 */
	private static final ScaleFactory instance = new ScaleFactory(original, abs, exp10, exp, inverse, log, log1p, min, max);
	
	public static ScaleFactory getInstance() {
		return instance;
	}

	public void add(Scale scale) {
		scales.add(scale);		
	}

	public Scale getDefault() {
		return abs;
	}

	public List<Scale> getScales() {
		return scales;
	}

	/**
	 * A linear scan in list order; if two scales share a display name, the earlier one wins, and a
	 * null or unknown name returns getDefault().
	 */
	public Scale get(String name) {
		for (Scale scale : scales) {
			if (scale.toString().equals(name)) {
				return scale;
			}
		}
		return getDefault();
	}
}
