/*
 * Exposes a native routine from the library loaded under the name "cmebdfi", together with two
 * callback types and four integer-valued enums for its coded integer arguments. The routine takes
 * every argument by address, and its public overload reduces each Pointer to a raw address in the
 * same order as the native declaration. Because the matching parameters are Pointer<Integer>, the
 * enums are never passed directly: a caller writes an enum's value() into Integer memory before
 * the call and maps what is read back through fromValue afterwards.
 */
package com.ixvefen.jodeint.cmebdfi;

import org.bridj.BridJ;
import org.bridj.CRuntime;
import org.bridj.Callback;
import org.bridj.FlagSet;
import org.bridj.IntValuedEnum;
import org.bridj.Pointer;
import org.bridj.ann.Library;
import org.bridj.ann.Ptr;

@org.bridj.ann.Runtime(CRuntime.class)
@Library("cmebdfi") 
public class CmebdfiLibrary {
	static {
		// Links the native method of this class to the library named in the annotation; it runs
		// once, when the class is first loaded.
		BridJ.register();
	}
	/**
	 * Codes for the mf argument; the numbers are fixed by the native side, so they must not be
	 * renumbered.
	 */
	public enum mebdfi_method_e implements IntValuedEnum<mebdfi_method_e >{
		BDF_USER_FULL_JAC(21),
		BDF_INTERNAL_FULL_JAC(22),
		BDF_USER_BAND_JAC(23),
		BDF_INTERNAL_DIAG_JAC(24);
		/**
		 * Values are held as long to satisfy IntValuedEnum, but they must be narrowed to int
		 * before being stored in the Pointer<Integer> that the routine reads.
		 */
		mebdfi_method_e(long value) {
			this.value = value;
		}
		public final long value;
		public long value() {
			return this.value;
		}
		/**
		 * Yields only this constant, so a single enum value behaves as a one-element flag set
		 * where BridJ expects an iterable set of flags.
		 */
		public java.util.Iterator<mebdfi_method_e> iterator() {
			return java.util.Collections.singleton(this).iterator();
		}
		/**
		 * Matches the int against the constants' values; for example, 22 maps to
		 * BDF_INTERNAL_FULL_JAC.
		 */
		public static IntValuedEnum<mebdfi_method_e> fromValue(int value) {
			return FlagSet.fromValue(value, values());
		}
	}
	/**
	 * Codes for the itol argument, with numbering that starts at 2.
	 */
	public enum mebdfi_itol_e implements IntValuedEnum<mebdfi_itol_e >{
		ALL_SCALAR(2),
		ATOL_ARRAY(3),
		RTOL_ARRAY(4),
		ALL_ARRAY(5);
		mebdfi_itol_e(long value) {
			this.value = value;
		}
		public final long value;
		public long value() {
			return this.value;
		}
		public java.util.Iterator<mebdfi_itol_e> iterator() {
			return java.util.Collections.singleton(this).iterator();
		}
		public static IntValuedEnum<mebdfi_itol_e> fromValue(int value) {
			return FlagSet.fromValue(value, values());
		}
	}
	/**
	 * Codes written into idid before a call; the same memory is read back after the call using
	 * mebdfi_idid_out_e.
	 */
	public enum mebdfi_idid_in_e implements IntValuedEnum<mebdfi_idid_in_e >{
		CONTINUE(0),
		FIRST_CALL(1),
		CONTINUE_WITH_CHANGES(-1),
		STOP_AT_FIRST_MESH(2),
		ONESTEP_ONLY(3);
		mebdfi_idid_in_e(long value) {
			this.value = value;
		}
		public final long value;
		public long value() {
			return this.value;
		}
		public java.util.Iterator<mebdfi_idid_in_e> iterator() {
			return java.util.Collections.singleton(this).iterator();
		}
		public static IntValuedEnum<mebdfi_idid_in_e> fromValue(int value) {
			return FlagSet.fromValue(value, values());
		}
	}
	/**
	 * Codes read from idid after a call returns. The value 0 means CONTINUE going in but
	 * SUCCESS_DONE coming out, so a value is decoded with the enum for the direction in which it
	 * was read.
	 */
	public enum mebdfi_idid_out_e implements IntValuedEnum<mebdfi_idid_out_e >{
		SUCCESS_DONE(0),
		FAILED_ERROR_TEST(-1),
		REPEATED_FAILURES(-2),
		CONVERGENCE_FAIlURES(-3),
		ILLEGAL_INPUT(-4),
		PARAM_CHANGE_NOT_APPLIED(-5),
		INTEGRATION_STEPS_EXCEEDED(-6),
		STEPSIZE_TOO_SMALL(-7),
		/**
		 * The codes jump from -7 to -11, so negative values in between do not match any constant
		 * here.
		 */
		INSUFFICIENT_WORK_SPACE(-11),
		INSUFFICIENT_IWORK_SPACE(-12);
		mebdfi_idid_out_e(long value) {
			this.value = value;
		}
		public final long value;
		public long value() {
			return this.value;
		}
		public java.util.Iterator<mebdfi_idid_out_e> iterator() {
			return java.util.Collections.singleton(this).iterator();
		}
		public static IntValuedEnum<mebdfi_idid_out_e> fromValue(int value) {
			return FlagSet.fromValue(value, values());
		}
	}
	
	/**
	 * As with the other callback, a subclass must override at least one apply overload, because
	 * each one only forwards to the other.
	 */
	public static abstract class mebdfi_pderv_callback extends Callback<mebdfi_pderv_callback >{
		public void apply(Pointer<Double > t, Pointer<Double > y, Pointer<Double > yprime, Pointer<Integer > ml, Pointer<Double > cj, Pointer<Integer > mu, Pointer<Double > pd, Pointer<Integer > ldpd, Pointer<Double > rpar, Pointer<Integer > ipar){
			apply(Pointer.getPeer(t), Pointer.getPeer(y), Pointer.getPeer(yprime), Pointer.getPeer(ml), Pointer.getPeer(cj), Pointer.getPeer(mu), Pointer.getPeer(pd), Pointer.getPeer(ldpd), Pointer.getPeer(rpar), Pointer.getPeer(ipar));
		}
		/**
		 * Native code enters here with raw addresses, and each one is wrapped with the element
		 * type it is read as, either Integer or Double.
		 */
		public void apply(@Ptr long t, @Ptr long y, @Ptr long yprime, @Ptr long ml, @Ptr long cj, @Ptr long mu, @Ptr long pd, @Ptr long ldpd, @Ptr long rpar, @Ptr long ipar){
			apply(Pointer.pointerToAddress(t, Double.class), Pointer.pointerToAddress(y, Double.class), Pointer.pointerToAddress(yprime, Double.class), Pointer.pointerToAddress(ml, Integer.class), Pointer.pointerToAddress(cj, Double.class), Pointer.pointerToAddress(mu, Integer.class), Pointer.pointerToAddress(pd, Double.class), Pointer.pointerToAddress(ldpd, Integer.class), Pointer.pointerToAddress(rpar, Double.class), Pointer.pointerToAddress(ipar, Integer.class));
		}
	}
	
	
	/**
	 * Follows the same pattern: at least one of its two apply overloads must be overridden.
	 */
	public static abstract class mebdfi_resid_callback extends Callback<mebdfi_resid_callback >{
		public void apply(Pointer<Integer > n, Pointer<Double > t, Pointer<Double > y, Pointer<Double > yprime, Pointer<Double > delta, Pointer<Integer > ires, Pointer<Double > rpar, Pointer<Integer > ipar){
			apply(Pointer.getPeer(n), Pointer.getPeer(t), Pointer.getPeer(y), Pointer.getPeer(yprime), Pointer.getPeer(delta), Pointer.getPeer(ires), Pointer.getPeer(rpar), Pointer.getPeer(ipar));
		}
		/**
		 * Values meant for the native side have to be written through the wrapped Pointers, since
		 * apply returns nothing.
		 */
		public void apply(@Ptr long n, @Ptr long t, @Ptr long y, @Ptr long yprime, @Ptr long delta, @Ptr long ires, @Ptr long rpar, @Ptr long ipar){
			apply(Pointer.pointerToAddress(n, Integer.class), Pointer.pointerToAddress(t, Double.class), Pointer.pointerToAddress(y, Double.class), Pointer.pointerToAddress(yprime, Double.class), Pointer.pointerToAddress(delta, Double.class), Pointer.pointerToAddress(ires, Integer.class), Pointer.pointerToAddress(rpar, Double.class), Pointer.pointerToAddress(ipar, Integer.class));
		}
	}
	
	/**
	 * Results come back only through the pointed-to memory, because the method returns void.
	 * Argument order must match the native declaration exactly, since every Pointer becomes an
	 * untyped long.
	 */
	public static void mebdfi(Pointer<Integer > n, Pointer<Double > t0, Pointer<Double > h0, Pointer<Double > y0, Pointer<Double > yprime, Pointer<Double > tout, Pointer<Double > tend, Pointer<Integer > mf, Pointer<Integer > idid, Pointer<Integer > lout, Pointer<Integer > lwork, Pointer<Double > work, Pointer<Integer > liwork, Pointer<Integer > iwork, Pointer<Integer > mbnd, Pointer<Integer > maxder, Pointer<Integer > itol, Pointer<Double > rtol, Pointer<Double > atol, Pointer<Double > rpar, Pointer<Integer > ipar, Pointer<mebdfi_pderv_callback > pderv, Pointer<mebdfi_resid_callback > resid, Pointer<Integer > ierr){
		mebdfi(Pointer.getPeer(n), Pointer.getPeer(t0), Pointer.getPeer(h0), Pointer.getPeer(y0), Pointer.getPeer(yprime), Pointer.getPeer(tout), Pointer.getPeer(tend), Pointer.getPeer(mf), Pointer.getPeer(idid), Pointer.getPeer(lout), Pointer.getPeer(lwork), Pointer.getPeer(work), Pointer.getPeer(liwork), Pointer.getPeer(iwork), Pointer.getPeer(mbnd), Pointer.getPeer(maxder), Pointer.getPeer(itol), Pointer.getPeer(rtol), Pointer.getPeer(atol), Pointer.getPeer(rpar), Pointer.getPeer(ipar), Pointer.getPeer(pderv), Pointer.getPeer(resid), Pointer.getPeer(ierr));
	}
	/**
	 * Kept protected so callers go through the typed overload, which fixes the element type of
	 * each argument.
	 */
	protected static native void mebdfi(@Ptr long n, @Ptr long t0, @Ptr long h0, @Ptr long y0, @Ptr long yprime, @Ptr long tout, @Ptr long tend, @Ptr long mf, @Ptr long idid, @Ptr long lout, @Ptr long lwork, @Ptr long work, @Ptr long liwork, @Ptr long iwork, @Ptr long mbnd, @Ptr long maxder, @Ptr long itol, @Ptr long rtol, @Ptr long atol, @Ptr long rpar, @Ptr long ipar, @Ptr long pderv, @Ptr long resid, @Ptr long ierr);
}
