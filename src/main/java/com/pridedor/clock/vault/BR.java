package com.pridedor.clock.vault;

public class BR {
}
