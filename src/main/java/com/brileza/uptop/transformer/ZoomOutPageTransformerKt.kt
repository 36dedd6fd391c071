package com.brileza.uptop.transformer
