/*
 * Tests the mebdfi binding on the residual form of y1' = -y1 with the algebraic link y2 = y1. It
 * checks the state and derivative at t = 1 against e^-1, runs a banded Jacobian with per-component
 * tolerances, and checks that a tend before tout is rejected. Every test calls one helper that
 * starts the solver with a new first-call idid.
 */
package com.ixvefen.jodeint.cmebdfi;

import static com.ixvefen.jodeint.cmebdfi.CmebdfiLibrary.*;
import static org.bridj.Pointer.*;
import static org.junit.Assert.*;

import org.bridj.Pointer;
import org.junit.Test;

/** G = (y1' + y1, y2 - y1), y(0) = (1, 1) */
public class CmebdfiLibraryTest {
	static final mebdfi_resid_callback RESID = new mebdfi_resid_callback() {
		public void apply(Pointer<Integer> n, Pointer<Double> t, Pointer<Double> y, Pointer<Double> yprime, Pointer<Double> delta, Pointer<Integer> ires, Pointer<Double> rpar, Pointer<Integer> ipar) {
			delta.setDoubles(new double[] { yprime.get(0) + y.get(0), y.get(1) - y.get(0) });
		}
	};
	static final mebdfi_pderv_callback PDERV = new mebdfi_pderv_callback() {
		// Fills dG/dy + cj dG/dy', whose nonzeros are 1 + cj, -1 and 1. With ldpd 3 and ml = mu =
		// 1, column 0 lands at pd[1] and pd[2], column 1 lands at pd[3] and pd[4], and pd[0] falls
		// outside the matrix.
		public void apply(Pointer<Double> t, Pointer<Double> y, Pointer<Double> yprime, Pointer<Integer> ml, Pointer<Double> cj, Pointer<Integer> mu, Pointer<Double> pd, Pointer<Integer> ldpd, Pointer<Double> rpar, Pointer<Integer> ipar) {
			double c = cj.get();
			// full, or band with ml = mu = 1: pd[(mu + i - j) + j * ldpd]
			pd.setDoubles(ldpd.get() == 3 ? new double[] { 0, 1 + c, -1, 0, 1 } : new double[] { 1 + c, -1, 0, 1 });
		}
	};

	static final double[] E = { Math.exp(-1), Math.exp(-1) };
	/**
	 * yprime starts at (-1, -1), which makes both residuals zero at t = 0.
	 */
	final Pointer<Double> t0 = pointerToDouble(0), y = pointerToDoubles(1, 1), yprime = pointerToDoubles(-1, -1);

	/**
	 * tout is fixed at 1, so between tests only tend, the method and the tolerances vary.
	 */
	long solve(double tend, mebdfi_method_e mf, mebdfi_itol_e itol, Pointer<Double> rtol, Pointer<Double> atol) {
		Pointer<Integer> idid = pointerToInt((int) mebdfi_idid_in_e.FIRST_CALL.value);
		mebdfi(pointerToInt(2), t0, pointerToDouble(1e-4), y, yprime, pointerToDouble(1), pointerToDouble(tend), pointerToInt((int) mf.value), idid, pointerToInt(6), pointerToInt(32), allocateDoubles(32), pointerToInt(2), allocateInts(2), pointerToInts(1, 1), pointerToInt(7), pointerToInt((int) itol.value), rtol, atol, null, null, getPointer(PDERV), getPointer(RESID), allocateInt());
		return idid.get();
	}

	@Test
	public void integratesToTout() {
		assertEquals(mebdfi_idid_out_e.SUCCESS_DONE.value, solve(1, mebdfi_method_e.BDF_USER_FULL_JAC, mebdfi_itol_e.ALL_SCALAR, pointerToDouble(1e-4), pointerToDouble(1e-6)));
		assertEquals(1, t0.get(), 0);
		assertArrayEquals(E, y.getDoubles(2), 4e-5);
		// The residual forces y1' = -y1, so the derivative written back at t = 1 is -e^-1.
		assertEquals(-Math.exp(-1), yprime.get(0), 4e-5);
	}

	@Test
	public void bandJacobianWithToleranceArrays() {
		// y2 = y1, and only y2's tolerances are tight
		assertEquals(mebdfi_idid_out_e.SUCCESS_DONE.value, solve(1, mebdfi_method_e.BDF_USER_BAND_JAC, mebdfi_itol_e.ALL_ARRAY, pointerToDoubles(1, 1e-4), pointerToDoubles(1, 1e-6)));
		assertArrayEquals(E, y.getDoubles(2), 4e-5);
	}

	@Test
	public void toutPastTendIsIllegalInput() {
		assertEquals(mebdfi_idid_out_e.ILLEGAL_INPUT.value, solve(0.5, mebdfi_method_e.BDF_USER_FULL_JAC, mebdfi_itol_e.ALL_SCALAR, pointerToDouble(1e-4), pointerToDouble(1e-6)));
	}
}
