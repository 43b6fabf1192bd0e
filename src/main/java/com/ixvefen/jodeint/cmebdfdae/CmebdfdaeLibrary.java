/*
 * Exposes a native routine from the library loaded under the name "cmebdfdae", plus three callback
 * types that the routine can call back into Java. Every argument, scalars included, travels as a
 * typed Pointer, so the native side reads and writes the caller's memory directly. The public
 * overload turns each Pointer into its raw address and passes them, in the same order, to the
 * native overload. Callbacks go the other way: native code supplies raw addresses, and the
 * long-based overload wraps them back into typed Pointers.
 */
package com.ixvefen.jodeint.cmebdfdae;

import org.bridj.BridJ;
import org.bridj.CRuntime;
import org.bridj.Callback;
import org.bridj.Pointer;
import org.bridj.ann.Library;
import org.bridj.ann.Ptr;

@org.bridj.ann.Runtime(CRuntime.class)
@Library("cmebdfdae") 
public class CmebdfdaeLibrary {
	static {
		// Binds the native method declared in this class to the library named in the annotation
		// when the class loads; without it, a call to the native overload has no implementation to
		// link to.
		BridJ.register();
	}
	/**
	 * A subclass must override at least one of the two apply overloads, because each one only
	 * forwards to the other.
	 */
	public static abstract class mebdf_f_callback extends Callback<mebdf_f_callback >{
		/**
		 * Typed entry point: each Pointer is reduced to its address so that a subclass overriding
		 * only the raw form still receives the call.
		 */
		public void apply(Pointer<Integer > n, Pointer<Double > t, Pointer<Double > y, Pointer<Double > yprime, Pointer<Integer > ipar, Pointer<Double > rpar){
			apply(Pointer.getPeer(n), Pointer.getPeer(t), Pointer.getPeer(y), Pointer.getPeer(yprime), Pointer.getPeer(ipar), Pointer.getPeer(rpar));
		}
		/**
		 * Raw entry point: each address is rewrapped with the element type it is read as, so the
		 * Integer or Double chosen here must match the width the native side writes.
		 */
		public void apply(@Ptr long n, @Ptr long t, @Ptr long y, @Ptr long yprime, @Ptr long ipar, @Ptr long rpar){
			apply(Pointer.pointerToAddress(n, Integer.class), Pointer.pointerToAddress(t, Double.class), Pointer.pointerToAddress(y, Double.class), Pointer.pointerToAddress(yprime, Double.class), Pointer.pointerToAddress(ipar, Integer.class), Pointer.pointerToAddress(rpar, Double.class));
		}
	}
	public static abstract class mebdf_pderv_callback extends Callback<mebdf_pderv_callback >{
		public void apply(Pointer<Double > t, Pointer<Double > y, Pointer<Double > h, Pointer<Double > rpar, Pointer<Integer > ipar, Pointer<Double > pd, Pointer<Integer > ierr){
			apply(Pointer.getPeer(t), Pointer.getPeer(y), Pointer.getPeer(h), Pointer.getPeer(rpar), Pointer.getPeer(ipar), Pointer.getPeer(pd), Pointer.getPeer(ierr));
		}
		public void apply(@Ptr long t, @Ptr long y, @Ptr long h, @Ptr long rpar, @Ptr long ipar, @Ptr long pd, @Ptr long ierr){
			apply(Pointer.pointerToAddress(t, Double.class), Pointer.pointerToAddress(y, Double.class), Pointer.pointerToAddress(h, Double.class), Pointer.pointerToAddress(rpar, Double.class), Pointer.pointerToAddress(ipar, Integer.class), Pointer.pointerToAddress(pd, Double.class), Pointer.pointerToAddress(ierr, Integer.class));
		}
	}
	public static abstract class mebdf_mas_callback extends Callback<mebdf_mas_callback >{
		public void apply(Pointer<Integer > n, Pointer<Double > am, Pointer<Double > rpar, Pointer<Integer > la, Pointer<Double > w){
			apply(Pointer.getPeer(n), Pointer.getPeer(am), Pointer.getPeer(rpar), Pointer.getPeer(la), Pointer.getPeer(w));
		}
		public void apply(@Ptr long n, @Ptr long am, @Ptr long rpar, @Ptr long la, @Ptr long w){
			apply(Pointer.pointerToAddress(n, Integer.class), Pointer.pointerToAddress(am, Double.class), Pointer.pointerToAddress(rpar, Double.class), Pointer.pointerToAddress(la, Integer.class), Pointer.pointerToAddress(w, Double.class));
		}
	}
	/**
	 * The method returns void, so every result comes back only through the memory these Pointers
	 * address. The order of the addresses must match the native declaration exactly, because all
	 * of them become plain longs and a swap would not be caught at compile time.
	 */
	public static void mebdf(Pointer<Integer > n, Pointer<Double > t0, Pointer<Double > h0, Pointer<Double > y0, Pointer<Double > tout, Pointer<Double > tend, Pointer<Integer > mf, Pointer<Integer > idid, Pointer<Integer > lout, Pointer<Integer > lwork, Pointer<Double > work, Pointer<Integer > liwork, Pointer<Integer > iwork, Pointer<Integer > mbnd, Pointer<Integer > maxder, Pointer<Integer > itol, Pointer<Double > rtol, Pointer<Double > atol, Pointer<Double > rpar, Pointer<Integer > ipar, Pointer<mebdf_f_callback > f, Pointer<mebdf_pderv_callback > pderv, Pointer<mebdf_mas_callback > mas, Pointer<Integer > ierr){
		mebdf(Pointer.getPeer(n), Pointer.getPeer(t0), Pointer.getPeer(h0), Pointer.getPeer(y0), Pointer.getPeer(tout), Pointer.getPeer(tend), Pointer.getPeer(mf), Pointer.getPeer(idid), Pointer.getPeer(lout), Pointer.getPeer(lwork), Pointer.getPeer(work), Pointer.getPeer(liwork), Pointer.getPeer(iwork), Pointer.getPeer(mbnd), Pointer.getPeer(maxder), Pointer.getPeer(itol), Pointer.getPeer(rtol), Pointer.getPeer(atol), Pointer.getPeer(rpar), Pointer.getPeer(ipar), Pointer.getPeer(f), Pointer.getPeer(pderv), Pointer.getPeer(mas), Pointer.getPeer(ierr));
	}
	/**
	 * Kept protected so callers go through the typed overload above, which fixes the element type
	 * of each argument.
	 */
	protected static native void mebdf(@Ptr long n, @Ptr long t0, @Ptr long h0, @Ptr long y0, @Ptr long tout, @Ptr long tend, @Ptr long mf, @Ptr long idid, @Ptr long lout, @Ptr long lwork, @Ptr long work, @Ptr long liwork, @Ptr long iwork, @Ptr long mbnd, @Ptr long maxder, @Ptr long itol, @Ptr long rtol, @Ptr long atol, @Ptr long rpar, @Ptr long ipar, @Ptr long f, @Ptr long pderv, @Ptr long mas, @Ptr long ierr);
}
