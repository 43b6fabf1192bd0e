/*
 * Integrates Robertson's three-species kinetics twice: first through mebdf as M y' = f(t, y) with
 * a mass matrix, then through mebdfi as a residual G(t, y, y') = 0. Both forms are built on the
 * shared f, and both runs print the state at output times that grow tenfold. Sizes, method and
 * tolerances are shared by both runs, but each run owns the time, step, state and work pointers
 * that the solver updates in place.
 */
package com.ixvefen.jodeint.example;

import static com.ixvefen.jodeint.cmebdfi.CmebdfiLibrary.*;
import static org.bridj.Pointer.*;

import org.bridj.Pointer;

import com.ixvefen.jodeint.cmebdfdae.CmebdfdaeLibrary;
import com.ixvefen.jodeint.cmebdfi.CmebdfiLibrary;

/** Robertson's stiff chemical kinetics, with both libraries. */
public class Robertson {
	/**
	 * The third component is the conservation constraint; at the initial state (1, 0, 0) the
	 * result is (-0.04, 0.04, 0), the same values yprime starts from below.
	 */
	static double[] f(double[] y) {
		return new double[] { -0.04 * y[0] + 1e4 * y[1] * y[2], 0.04 * y[0] - 1e4 * y[1] * y[2] - 3e7 * y[1] * y[1], y[0] + y[1] + y[2] - 1 };
	}

	public static void main(String[] args) {
		// M y' = f(t, y), M = diag(1, 1, 0); f3 = 0 is y1 + y2 + y3 = 1
		CmebdfdaeLibrary.mebdf_f_callback f = new CmebdfdaeLibrary.mebdf_f_callback() {
			public void apply(Pointer<Integer> n, Pointer<Double> t, Pointer<Double> y, Pointer<Double> yprime, Pointer<Integer> ipar, Pointer<Double> rpar) {
				// Reads exactly three values and ignores n.
				yprime.setDoubles(f(y.getDoubles(3)));
			}
		};
		CmebdfdaeLibrary.mebdf_mas_callback mas = new CmebdfdaeLibrary.mebdf_mas_callback() {
			public void apply(Pointer<Integer> n, Pointer<Double> am, Pointer<Double> rpar, Pointer<Integer> la, Pointer<Double> w) {
				// Being diagonal, the matrix reads the same in row or column order, and its zero
				// last entry leaves the third equation algebraic.
				am.setDoubles(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 0 });
			}
		};
		// G(t, y, y') = (y1' - f1, y2' - f2, f3) = 0
		mebdfi_resid_callback resid = new mebdfi_resid_callback() {
			public void apply(Pointer<Integer> n, Pointer<Double> t, Pointer<Double> y, Pointer<Double> yprime, Pointer<Double> delta, Pointer<Integer> ires, Pointer<Double> rpar, Pointer<Integer> ipar) {
				double[] g = f(y.getDoubles(3));
				// yprime's third entry is never read because the constraint holds no derivative.
				delta.setDoubles(new double[] { yprime.get(0) - g[0], yprime.get(1) - g[1], g[2] });
			}
		};
		Pointer<Integer> n = pointerToInt(3), mf = pointerToInt((int) mebdfi_method_e.BDF_INTERNAL_FULL_JAC.value), lout = pointerToInt(6), lwork = pointerToInt(64), liwork = pointerToInt(3), maxder = pointerToInt(5), itol = pointerToInt((int) mebdfi_itol_e.ALL_SCALAR.value);
		Pointer<Double> tend = pointerToDouble(4e5), rtol = pointerToDouble(1e-4), atol = pointerToDouble(1e-8);
		for (String name : new String[] { "mebdf", "mebdfi" }) {
			// Recreated for each solver, so the mebdfi run starts again from t = 0 and y = (1, 0,
			// 0) rather than where mebdf stopped.
			Pointer<Double> t0 = pointerToDouble(0), h0 = pointerToDouble(1e-6), y = pointerToDoubles(1, 0, 0), yprime = pointerToDoubles(-0.04, 0.04, 0), work = allocateDoubles(64);
			Pointer<Integer> idid = pointerToInt((int) mebdfi_idid_in_e.FIRST_CALL.value), iwork = allocateInts(3);
			// Output times 0.4, 4, 40 and so on, each ten times the last.
			for (double tout = 0.4; tout <= 4e5; tout *= 10) {
				if (name.equals("mebdf"))
					CmebdfdaeLibrary.mebdf(n, t0, h0, y, pointerToDouble(tout), tend, mf, idid, lout, lwork, work, liwork, iwork, null, maxder, itol, rtol, atol, null, null, getPointer(f), null, getPointer(mas), allocateInt());
				else
					CmebdfiLibrary.mebdfi(n, t0, h0, y, yprime, pointerToDouble(tout), tend, mf, idid, lout, lwork, work, liwork, iwork, null, maxder, itol, rtol, atol, null, null, null, getPointer(resid), allocateInt());
				System.out.printf("%-6s t = %-7.1e y = %.6e %.6e %.6e  idid = %d%n", name, t0.get(), y.get(0), y.get(1), y.get(2), idid.get());
				// Switches idid from the first-call value so the next call resumes from t0, h0 and
				// the work arrays left by this one.
				idid.set((int) mebdfi_idid_in_e.CONTINUE.value);
			}
		}
	}
}
