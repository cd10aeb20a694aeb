/*
 * Abstract Callable base that carries an untyped argument array.
 */
package unnamed;

import java.util.concurrent.Callable;

abstract class ArgsCallable
	implements Callable
{
	Object[] args;
}
