/*
 * Tests the mebdf binding on a two-equation system with y1 = y2 = e^-1 at t = 1, covering a plain
 * run, each Jacobian mode, a single step and error codes. Every test goes through one helper that
 * returns idid. The time, state and idid pointers are instance fields that the solver updates in
 * place.
 */
package com.ixvefen.jodeint.cmebdfdae;

import static org.bridj.Pointer.*;
import static org.junit.Assert.*;

import org.bridj.Pointer;
import org.junit.Test;

/** M = diag(1, 0): y1' = -y1, 0 = y1 - y2, y(0) = (1, 1); ipar[0] is mf, for pderv's layout. */
public class CmebdfdaeLibraryTest {
	static final CmebdfdaeLibrary.mebdf_f_callback F = new CmebdfdaeLibrary.mebdf_f_callback() {
		public void apply(Pointer<Integer> n, Pointer<Double> t, Pointer<Double> y, Pointer<Double> yprime, Pointer<Integer> ipar, Pointer<Double> rpar) {
			yprime.setDoubles(new double[] { -y.get(0), y.get(0) - y.get(1) });
		}
	};
	static final CmebdfdaeLibrary.mebdf_pderv_callback PDERV = new CmebdfdaeLibrary.mebdf_pderv_callback() {
		// The full form {-1, 1, 0, -1} is column-major: df1/dy1, df2/dy1, df1/dy2, df2/dy2. For
		// ipar 23, the band form stores each column's diagonal and then its subdiagonal, so the
		// trailing 0 fills column two's missing subdiagonal.
		public void apply(Pointer<Double> t, Pointer<Double> y, Pointer<Double> h, Pointer<Double> rpar, Pointer<Integer> ipar, Pointer<Double> pd, Pointer<Integer> ierr) {
			// full, or band (ml 1, mu 0)
			pd.setDoubles(ipar.get(0) == 23 ? new double[] { -1, 1, -1, 0 } : new double[] { -1, 1, 0, -1 });
		}
	};
	static final CmebdfdaeLibrary.mebdf_mas_callback MAS = new CmebdfdaeLibrary.mebdf_mas_callback() {
		public void apply(Pointer<Integer> n, Pointer<Double> am, Pointer<Double> rpar, Pointer<Integer> la, Pointer<Double> w) {
			am.setDoubles(new double[] { 1, 0, 0, 0 });
		}
	};

	static final double[] E = { Math.exp(-1), Math.exp(-1) };
	final Pointer<Double> t0 = pointerToDouble(0), y = pointerToDoubles(1, 1);
	final Pointer<Integer> idid = pointerToInt(1);

	/**
	 * lwork is passed separately from the 32-double work buffer, so a test can declare a smaller
	 * workspace without allocating one.
	 */
	int solve(int mf, int lwork) {
		CmebdfdaeLibrary.mebdf(pointerToInt(2), t0, pointerToDouble(1e-4), y, pointerToDouble(1), pointerToDouble(1), pointerToInt(mf), idid, pointerToInt(6), pointerToInt(lwork), allocateDoubles(32), pointerToInt(2), allocateInts(2), pointerToInts(1, 0), pointerToInt(7), pointerToInt(2), pointerToDouble(1e-4), pointerToDouble(1e-6), null, pointerToInt(mf), getPointer(F), getPointer(PDERV), getPointer(MAS), allocateInt());
		return idid.get();
	}

	@Test
	public void integratesToTout() {
		assertEquals(0, solve(21, 32));
		assertEquals(1, t0.get(), 0);
		assertArrayEquals(E, y.getDoubles(2), 4e-5);
	}

	@Test
	public void everyJacobianModeReachesTheSameAnswer() {
		for (int mf = 22; mf <= 24; mf++) {
			// A fresh instance for each mode, so each run starts from t = 0, y = (1, 1) and idid
			// 1.
			CmebdfdaeLibraryTest run = new CmebdfdaeLibraryTest();
			assertEquals(0, run.solve(mf, 32));
			assertArrayEquals("mf " + mf, E, run.y.getDoubles(2), 4e-5);
		}
	}

	@Test
	public void oneStepOnlyStopsShortOfTout() {
		idid.set(3);
		assertEquals(0, solve(21, 32));
		assertTrue(t0.get() > 0 && t0.get() < 1);
		assertEquals(Math.exp(-t0.get()), y.get(0), 4e-5);
	}

	@Test
	public void mistakesComeBackAsIdidCodes() {
		assertEquals(-4, solve(25, 32));
		// The failed call left -4 in idid, so idid is reset before the second case.
		idid.set(1);
		assertEquals(-11, solve(21, 10));
	}
}
