/*
 * Combines Readable and Holder into one interface over a single element type R.
 */
package app.contract

import base.Holder

interface Source<R>: Readable<R>, Holder<R>
