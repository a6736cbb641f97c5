# supply category  unit  factor
FUEL  GAL   264.172
AMMO  STON  1.10231
