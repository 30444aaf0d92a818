/*
 * Checks the sparse vector, its symbol table and the matrix that McSolverFactory provides as
 * MiMatrixFactory. len() is the declared length and size() counts stored nonzero entries, so
 * putting zero removes an entry, while the printed form lists every position including zeros.
 */
package com.zalralix.odt.simplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Sparse vectors, symbol tables and matrices made through McSolverFactory as MiMatrixFactory.
 */
class McGenericVectorTest {
	private final MiMatrixFactory factory = new McSolverFactory();

	/**
	 * Zeros store nothing, so vector(1, 2, 3, 0) has len 4 and size 3.
	 */
	private MiVector vector(final double... values) {
		final MiVector v = factory.createVector(values.length);
		for (int i = 0; i < values.length; i++) {
			v.put(i, values[i]);
		}
		return v;
	}

	@Test
	void storesOnlyNonZeroEntries() {
		final MiVector v = vector(1, 2, 3, 0);
		assertEquals("[size(4): 1.0, 2.0, 3.0, 0.0]", v.toString());
		assertEquals(4, v.len());
		assertEquals(3, v.size());

		v.put(1, 0);
		assertEquals(2, v.size());
		assertEquals(0, v.get(1));

		// Shrinking to 2 drops position 2; put returns the vector, so growing back to 3 chains and
		// adds a zero position.
		v.resize(2);
		assertEquals("[size(2): 1.0, 0.0]", v.toString());
		v.put(1, 5).resize(3);
		assertEquals("[size(3): 1.0, 5.0, 0.0]", v.toString());
		assertEquals(2, v.size());
	}

	@Test
	void arithmeticKeepsToTheGivenSize() {
		final MiVector w = vector(1, 1, 1);
		final MiVector v = vector(1, 2, 3, 0);

		// Each call changes v in place and returns it, so results build on each other: add(w, 2)
		// touches only positions 0 and 1, sub(w) then subtracts all of w, and scaledSub(w, 2, 2)
		// subtracts 2*w from the first two positions, 1 - 2 = -1 and 2 - 2 = 0.
		assertEquals("[size(4): 2.0, 3.0, 3.0, 0.0]", v.add(w, 2).toString());
		assertEquals("[size(4): 1.0, 2.0, 2.0, 0.0]", v.sub(w).toString());
		assertEquals("[size(4): -1.0, 0.0, 2.0, 0.0]", v.scaledSub(w, 2, 2).toString());
		assertEquals("[size(4): 1.0, 0.0, -2.0, 0.0]", v.neg().toString());

		final MiVector m = vector(1, 2, 3, 0);
		assertEquals("[size(4): 2.0, 4.0, 3.0, 0.0]", m.mult(2, 2).toString());
		assertEquals("[size(4): -2.0, -4.0, 3.0, 0.0]", m.mult(-1, 2).toString());
		assertEquals("[size(4): 2.0, 4.0, -3.0, 0.0]", m.mult(-1).toString());
		// Multiplying by zero removes the entry at 0, leaving only 4 and -3 stored.
		assertEquals("[size(4): 0.0, 4.0, -3.0, 0.0]", m.mult(0, 1).toString());
		assertEquals(2, m.size());
	}

	@Test
	void findsFirstPositiveAndNegativePositions() {
		final MiVector v = vector(0, -1, 2, 0, -3);
		// The argument is an exclusive bound, and -1 means nothing was found below it: the
		// positive 2 sits at position 2, outside the bound 2.
		assertEquals(2, v.getPosForFirstPositiveValue(5));
		assertEquals(-1, v.getPosForFirstPositiveValue(2));
		assertEquals(1, v.getPosForFirstNegativeValue(5));
		assertEquals(-1, v.getPosForFirstNegativeValue(1));

		// a minimising objective row tracks its lowest positive position instead of scanning
		final MiVector min = factory.createVector(5, false).put(1, 2).put(3, 1);
		assertEquals(1, min.getPosForFirstPositiveValue(5));
		// Making position 1 negative moves the tracked position on to 3, which the bound 3 then
		// excludes.
		min.put(1, -2);
		assertEquals(3, min.getPosForFirstPositiveValue(5));
		assertEquals(-1, min.getPosForFirstPositiveValue(3));
		min.put(3, 0);
		assertEquals(-1, min.getPosForFirstPositiveValue(5));
		min.put(0, 1);
		assertEquals(0, min.getPosForFirstPositiveValue(5));
	}

	@Test
	void symbolTableArithmeticAndIndependentCopy() {
		final MiVector v = vector(2, 0, 0);
		// The table edits the vector's own entries: (2 - 1) negated gives -1 at 0, and 3 * 2 gives
		// 6 at 1.
		final McSymbolTable table = v.getSymbolTable();
		table.add(1, 3);
		table.sub(0, 1);
		table.mult(1, 2);
		table.neg(0);
		assertEquals("[size(3): -1.0, 6.0, 0.0]", v.toString());

		// The copy is independent: it keeps 6 after the table removes position 1, holds -1 + 5 =
		// 4, and the table never sees its 7.
		final McSymbolTable copy = table.cloneTS();
		copy.add(0, 5);
		copy.put(2, 7);
		table.remove(1);
		assertEquals(-1, table.get(0));
		assertEquals(1, table.size());
		assertEquals(4, copy.get(0));
		assertEquals(6, copy.get(1));
		assertEquals(3, copy.size());
	}

	@Test
	void matrixRowsAreMadeOnFirstUse() {
		// getMatrixRow makes the row on first call with the matrix's 3 columns and no entries;
		// getRow later returns that same object.
		final MiMatrix matrix = factory.createMatrix(2, 3);
		final MiVector row = matrix.getMatrixRow(1);
		assertEquals(3, row.len());
		assertEquals(0, row.size());

		row.put(2, 5);
		assertSame(row, matrix.getRow(1));
		assertEquals(5, matrix.getRow(1).get(2));
		// row 0 is still unmade and prints as zeros
		assertEquals("[size(2 x 3):\n1: [size(3): 0.0, 0.0, 0.0],\n2: [size(3): 0.0, 0.0, 5.0]]",
				matrix.toString());
	}
}
