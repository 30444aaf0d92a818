/*
 * Solves linear problems through a shared, process-wide cache keyed by the problem. createSolver
 * wraps a new McGenericSolver in an anonymous MiSolver: isSolved and getProblem pass straight
 * through, while solve goes to cachedSolve. cachedSolve returns a stored solution when the problem
 * is already cached, and otherwise solves it and stores the solution with its solve time in
 * milliseconds. The same class also serves as the matrix and vector factory, handing out the
 * generic matrix and vector types.
 */
package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNoSolutionException;
import com.zalralix.odt.simplex.exception.McUnboundProblemException;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.McCache;
import com.zalralix.util.caching.MiCache;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;

import java.text.DecimalFormat;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McSolverFactory implements MiMatrixFactory {
	private static final Logger logger = LoggerFactory.getLogger(McSolverFactory.class);
	private static final DecimalFormat FORMAT = new DecimalFormat("####");
	private static final Integer DEFAULT_SIZE = Integer.valueOf(30);
	private static long totalSavedTime = 0;

	private static MiOpt<Integer> cacheSize = McOpt.none();
	/**
	 * Built on first use in cachedSolve, with a capacity of cacheSize, or 30 if no size was set
	 * before that point.
	 */
	private static MiLazy<MiCache<MiProblem, MiPair<MiSolution, Long>>> cachedSolutions = McLazy.immutable();
	private static Supplier<MiCache<MiProblem, MiPair<MiSolution, Long>>> getCache(){
		return ()->new McCache<>(cacheSize.getElse(DEFAULT_SIZE));
	}

	/**
	 * Only the first call fixes the size. A later call with the same size returns true, and a
	 * different size is logged and rejected with false.
	 */
	public static boolean setCacheSize(int size){
		if(cacheSize.isNone()){
			cacheSize = McOpt.opt(size);
		}else if(cacheSize.get()!=size){
			if(logger.isErrorEnabled()) {logger.error("Solver cache size cannot be redefined (from {} to {})", cacheSize, size);}
			return false;
		}
		return true;
	}

	private static MiSolution cachedSolve(final MiSolver solver) throws McNoSolutionException, McUnboundProblemException {
		final MiProblem problem = solver.getProblem();
		long startTime = 0;
		long msTime = 0;
		// Timing is measured only when debug logging is on; otherwise msTime stays 0, and that is
		// the time stored with a new solution.
		if(logger.isDebugEnabled()){
			startTime = System.nanoTime();
		}
		final MiOpt<MiPair<MiSolution, Long>> cachedSolutionOpt = cachedSolutions.get(getCache())
				.fetch(problem);
		final MiSolution solution;
		if(cachedSolutionOpt.isDefined()){
			solution = cachedSolutionOpt.get().getFirst();
			if(logger.isDebugEnabled()){
				final long endTime = System.nanoTime();
				msTime = (endTime - startTime) / 1000000L;
				final Long solveTime = cachedSolutionOpt.get().getSecond();
				// Example: a solve that was stored at 40 ms, found in 1 ms, counts 39 ms as saved;
				// the result is clamped so it never goes below zero.
				final long savedTime = Math.max(0, solveTime.longValue() - msTime);
				totalSavedTime += savedTime;
				logger.debug("Solver-time: {} millisecs looking up solution for problem: {}. Saved time: {} millisecs", FORMAT.format(msTime), Integer.toHexString(problem.hashCode()), FORMAT.format(savedTime));
				logger.trace("Total saved time: {} millisecs", FORMAT.format(totalSavedTime));
			}
		}else{
			solution = solver.solve();
			if(logger.isDebugEnabled()){
				final long endTime = System.nanoTime();
				msTime = (endTime - startTime) / 1000000L;
				logger.debug("Solver-time: {} millisecs solving problem {}", FORMAT.format(msTime), Integer.toHexString(problem.hashCode()));
			}
			// The plain get() relies on the fetch above having already built the cache through
			// get(getCache()). Any exception from solve skips this line, so failed problems are
			// never cached.
			cachedSolutions.get().store(problem, McPair.pair(solution, msTime));
		}
		return solution;
	}
	public static MiSolver createSolver(){
		final MiSolver solver = constructSolver();
		final MiSolver cachingSolver = new MiSolver(){
			@Override
			public MiSolution solve() throws McNoSolutionException, McUnboundProblemException {
				return McSolverFactory.cachedSolve(solver);
			}
			@Override
			public boolean isSolved() {
				return solver.isSolved();
			}
			@Override
			public MiProblem getProblem() {
				return solver.getProblem();
			}
		};
		return cachingSolver;
	}
	private static MiSolver constructSolver(){
		return new McGenericSolver();
	}

	@Override
	public MiMatrix createMatrix(final int nr, final int nc) {
		return new McGenericMatrix(nr, nc);
	}

	@Override
	public MiVector createVector(final int n) {
		return new McGenericVector(n);
	}

	@Override
	public MiVector createVector(final int n, final boolean maximize) {
		return new McGenericVector(n, maximize);
	}
}
