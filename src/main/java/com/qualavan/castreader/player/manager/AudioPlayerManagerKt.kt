package com.qualavan.castreader.player.manager
