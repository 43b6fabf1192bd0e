/* Stand-in for the native solvers, not the solvers themselves: the core that both stand-ins include.
 * Backward Euler, modified Newton, dense LU; each step is taken once with h and twice with h/2, their
 * difference controls h and their Richardson extrapolation is the result. */
#include <math.h>
#include <string.h>

typedef struct core core;
struct core {
	int n, mf, ml, mu, ld, itol;	/* ld: pd's leading dimension */
	void **cb;
	const double *rtol, *atol;
	double *rpar, *mass;	/* M, when mas is set: pd is then df/dy, the Newton matrix cj*M - df/dy */
	int *ipar;
	void (*mas)(core *s, double *am, double *w);
	void (*res)(core *s, double t, double *y, double *yp, double *delta);	/* delta = G(t, y, yp) */
	void (*jac)(core *s, double t, double *y, double *yp, double h, double *pd);
	double *a, *band, *d, *e;	/* from work */
	int *piv;
};

static int lu(int n, double *a, int *piv)
{
	for (int k = 0; k < n; k++) {
		int p = k;
		for (int i = k + 1; i < n; i++)
			if (fabs(a[i + k * n]) > fabs(a[p + k * n]))
				p = i;
		piv[k] = p;
		if (a[p + k * n] == 0)
			return -1;
		for (int j = k; j < n; j++) {
			double x = a[k + j * n];
			a[k + j * n] = a[p + j * n];
			a[p + j * n] = x;
		}
		for (int i = k + 1; i < n; i++)
			a[i + k * n] /= a[k + k * n];
		for (int j = k + 1; j < n; j++)
			for (int i = k + 1; i < n; i++)
				a[i + j * n] -= a[i + k * n] * a[k + j * n];
	}
	return 0;
}

static void lu_solve(int n, const double *a, const int *piv, double *b)
{
	for (int k = 0; k < n; k++) {
		double x = b[piv[k]];
		b[piv[k]] = b[k];
		b[k] = x;
		for (int i = k + 1; i < n; i++)
			b[i] -= a[i + k * n] * x;
	}
	for (int k = n - 1; k >= 0; k--) {
		b[k] /= a[k + k * n];
		for (int i = 0; i < k; i++)
			b[i] -= a[i + k * n] * b[k];
	}
}

/* the root mean square of v weighed against rtol |y| + atol */
static double norm(core *s, const double *v, const double *y)
{
	double sum = 0;
	for (int i = 0; i < s->n; i++) {
		double w = s->rtol[s->itol == 4 || s->itol == 5 ? i : 0] * fabs(y[i]) + s->atol[s->itol == 3 || s->itol == 5 ? i : 0];
		sum += (v[i] / w) * (v[i] / w);
	}
	return sqrt(sum / s->n);
}

/* a = dG/dy + dG/dy' / h at (t, y, yp), where G is d */
static void newton_matrix(core *s, double t, double *y, double *yp, double h)
{
	int n = s->n;
	double *pd = s->mf == 23 ? s->band : s->a;
	memset(s->a, 0, sizeof(double) * n * n);
	memset(s->band, 0, sizeof(double) * (s->mf == 23 ? s->ld * n : 0));
	if (s->mf == 21 || s->mf == 23) {
		s->jac(s, t, y, yp, h, pd);
		if (s->mf == 23)
			for (int j = 0; j < n; j++)
				for (int i = j > s->mu ? j - s->mu : 0; i < n && i <= j + s->ml; i++)
					s->a[i + j * n] = pd[s->mu + i - j + j * s->ld];
		if (s->mass)
			for (int i = 0; i < n * n; i++)
				s->a[i] = s->mass[i] / h - s->a[i];
		return;
	}
	for (int j = 0; j < n; j++) {	/* finite differences, a column at a time; 24 keeps the diagonal */
		double del = 1.5e-8 * fmax(fabs(y[j]), 1), yj = y[j], ypj = yp[j];
		y[j] += del;
		yp[j] += del / h;
		s->res(s, t, y, yp, s->e);
		y[j] = yj;
		yp[j] = ypj;
		for (int i = 0; i < n; i++)
			if (s->mf == 22 || i == j)
				s->a[i + j * n] = (s->e[i] - s->d[i]) / del;
	}
}

/* a backward Euler step of h from ys, y its guess; 0 when Newton converged */
static int euler(core *s, double t, const double *ys, double h, double *y, double *yp)
{
	int n = s->n;
	for (int it = 0;; it++) {
		for (int i = 0; i < n; i++)
			yp[i] = (y[i] - ys[i]) / h;
		if (it > 0 && norm(s, s->d, ys) <= 1e-3)
			return 0;
		if (it == 10)
			return -1;
		s->res(s, t + h, y, yp, s->d);
		if (it == 0) {
			newton_matrix(s, t + h, y, yp, h);
			if (lu(n, s->a, s->piv))
				return -1;
		}
		lu_solve(n, s->a, s->piv, s->d);
		for (int i = 0; i < n; i++)
			y[i] -= s->d[i];
	}
}

/* G(t, y, y') = 0 from *t0 to tout; yp NULL: y' starts at 0. Returns idid. */
static int core_run(core *s, double *t0, double *h0, double *y, double *yp, double tout, double tend, int idid,
	int lwork, double *work, int liwork, int *iwork, const int *mbnd, int itol, const double *rtol, const double *atol)
{
	int n = s->n;
	if (n < 1 || s->mf < 21 || s->mf > 24 || itol < 2 || itol > 5 || tout < *t0 || tout > tend)
		return -4;
	s->ml = s->mf == 23 ? mbnd[0] : n - 1;
	s->mu = s->mf == 23 ? mbnd[1] : n - 1;
	s->ld = s->mf == 23 ? s->ml + s->mu + 1 : n;
	long need = (long) n * n + (s->mf == 23 ? (long) s->ld * n : 0) + 7L * n + (s->mas ? (long) n * n : 0) + (yp ? 0 : n);
	if (lwork < need)
		return -11;
	if (liwork < n)
		return -12;
	s->a = work;
	s->band = work + n * n;
	s->piv = iwork;
	s->itol = itol;
	s->rtol = rtol;
	s->atol = atol;
	double *v = s->band + (s->mf == 23 ? s->ld * n : 0);
	if (s->mas) {
		s->mass = v;
		v += n * n;
		s->mas(s, s->mass, v);
	}
	if (!yp) {
		yp = v;
		v += n;
		memset(yp, 0, sizeof(double) * n);
	}
	s->d = v;
	s->e = v + n;
	double *yf = v + 2 * n, *ypf = v + 3 * n, *yh = v + 4 * n, *yph = v + 5 * n, *ym = v + 6 * n;
	double t = *t0, h = *h0;
	int ret = 0;
	while (t < tout) {
		if (h < 1e-14 * fmax(1, fabs(t))) {
			ret = -7;
			break;
		}
		double hs = t + 1.1 * h >= tout ? tout - t : h, err;
		for (int i = 0; i < n; i++) {
			yf[i] = y[i] + hs * yp[i];
			ym[i] = y[i] + hs / 2 * yp[i];
		}
		int fail = euler(s, t, y, hs, yf, ypf) || euler(s, t, y, hs / 2, ym, yph);
		for (int i = 0; i < n; i++)
			yh[i] = ym[i] + hs / 2 * yph[i];
		if (fail || euler(s, t + hs / 2, ym, hs / 2, yh, yph)) {
			h = hs / 4;	/* Newton failed */
			continue;
		}
		for (int i = 0; i < n; i++)
			ym[i] = yh[i] - yf[i];	/* the error estimate */
		err = norm(s, ym, yh);
		h = hs * fmin(4, fmax(0.2, 0.9 / sqrt(fmax(err, 1e-10))));
		if (err > 1)
			continue;
		for (int i = 0; i < n; i++) {
			y[i] = 2 * yh[i] - yf[i];
			yp[i] = 2 * yph[i] - ypf[i];
		}
		t = hs == tout - t ? tout : t + hs;
		*h0 = hs;
		if (idid == 2 || idid == 3)
			break;
	}
	*t0 = t;
	return ret;
}
