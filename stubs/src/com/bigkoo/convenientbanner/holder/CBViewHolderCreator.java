/*
 * Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner), which no registry serves: makes
 * a new Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
