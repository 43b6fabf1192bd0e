/* Stand-in for the native solver libcmebdfi.so, not the solver: G(t, y, y') = 0 from resid on core.c. */
#include "core.c"

typedef void (*pderv_fn)(double *t, double *y, double *yprime, int *ml, double *cj, int *mu, double *pd, int *ldpd,
	double *rpar, int *ipar);
typedef void (*resid_fn)(int *n, double *t, double *y, double *yprime, double *delta, int *ires, double *rpar, int *ipar);

static void res(core *s, double t, double *y, double *yp, double *delta)
{
	int ires = 0;
	((resid_fn) s->cb[1])(&s->n, &t, y, yp, delta, &ires, s->rpar, s->ipar);
}

static void jac(core *s, double t, double *y, double *yp, double h, double *pd)
{
	double cj = 1 / h;
	((pderv_fn) s->cb[0])(&t, y, yp, &s->ml, &cj, &s->mu, pd, &s->ld, s->rpar, s->ipar);
}

void mebdfi(int *n, double *t0, double *h0, double *y0, double *yprime, double *tout, double *tend, int *mf, int *idid,
	int *lout, int *lwork, double *work, int *liwork, int *iwork, int *mbnd, int *maxder, int *itol, double *rtol,
	double *atol, double *rpar, int *ipar, pderv_fn pderv, resid_fn resid, int *ierr)
{
	void *cb[] = { (void *) pderv, (void *) resid };
	core s = { .n = *n, .mf = *mf, .cb = cb, .rpar = rpar, .ipar = ipar, .res = res, .jac = jac };
	*ierr = 0;
	*idid = core_run(&s, t0, h0, y0, yprime, *tout, *tend, *idid, *lwork, work, *liwork, iwork, mbnd, *itol, rtol, atol);
}
