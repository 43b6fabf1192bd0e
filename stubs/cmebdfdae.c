/* Stand-in for the native solver libcmebdfdae.so, not the solver: G = M y' - f(t, y) on core.c. */
#include "core.c"

typedef void (*f_fn)(int *n, double *t, double *y, double *yprime, int *ipar, double *rpar);
typedef void (*pderv_fn)(double *t, double *y, double *h, double *rpar, int *ipar, double *pd, int *ierr);
typedef void (*mas_fn)(int *n, double *am, double *rpar, int *la, double *w);

static void mas(core *s, double *am, double *w)
{
	((mas_fn) s->cb[2])(&s->n, am, s->rpar, &s->n, w);
}

static void res(core *s, double t, double *y, double *yp, double *delta)
{
	int n = s->n;
	((f_fn) s->cb[0])(&s->n, &t, y, delta, s->ipar, s->rpar);
	for (int i = 0; i < n; i++) {
		double my = 0;
		for (int j = 0; j < n; j++)
			my += s->mass[i + j * n] * yp[j];
		delta[i] = my - delta[i];
	}
}

static void jac(core *s, double t, double *y, double *yp, double h, double *pd)
{
	int ierr = 0;
	((pderv_fn) s->cb[1])(&t, y, &h, s->rpar, s->ipar, pd, &ierr);
}

void mebdf(int *n, double *t0, double *h0, double *y0, double *tout, double *tend, int *mf, int *idid, int *lout,
	int *lwork, double *work, int *liwork, int *iwork, int *mbnd, int *maxder, int *itol, double *rtol, double *atol,
	double *rpar, int *ipar, f_fn f, pderv_fn pderv, mas_fn m, int *ierr)
{
	void *cb[] = { (void *) f, (void *) pderv, (void *) m };
	core s = { .n = *n, .mf = *mf, .cb = cb, .rpar = rpar, .ipar = ipar, .mas = mas, .res = res, .jac = jac };
	*ierr = 0;
	*idid = core_run(&s, t0, h0, y0, 0, *tout, *tend, *idid, *lwork, work, *liwork, iwork, mbnd, *itol, rtol, atol);
}
