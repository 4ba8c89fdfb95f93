package com.xiaomi.ad.internal.common.log;

import com.xiaomi.ad.internal.common.b.h;

/**
 * The log helper h under the name that AdPuppetManager uses.
 */
public class Logger extends h {
}
